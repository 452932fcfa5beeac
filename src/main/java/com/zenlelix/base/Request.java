/*
 * Empty marker interface; BaseRequest implements it.
 */
package com.zenlelix.base;

public interface Request {
}
