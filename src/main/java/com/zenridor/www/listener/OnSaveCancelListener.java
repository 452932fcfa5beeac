/*
 * Callback receiving a save with a name string, or a cancel.
 */
package com.zenridor.www.listener;

public interface OnSaveCancelListener {
    void save(String name);

    void cancel();
}
