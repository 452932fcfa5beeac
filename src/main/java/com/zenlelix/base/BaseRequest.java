/*
 * Empty class implementing Request, with no fields or methods.
 */
package com.zenlelix.base;

public class BaseRequest implements Request {
}
