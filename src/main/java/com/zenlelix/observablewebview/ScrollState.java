/*
 * Three values handed to onUpOrCancelMotionEvent: STOP, UP and DOWN.
 */
package com.zenlelix.observablewebview;

public enum ScrollState {
    STOP,
    UP,
    DOWN;
}
