/*
 * A single clear method; BasePresenter implements it to release its view.
 */
package com.zenlelix.base;

public interface IClear {

    void clear();
}
