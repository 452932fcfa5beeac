/*
 * Empty marker interface; BaseResponse implements it.
 */
package com.zenlelix.base;

public interface Response {
}
