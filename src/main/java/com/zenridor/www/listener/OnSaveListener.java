/*
 * Single callback receiving an int type and a name string.
 */
package com.zenridor.www.listener;

public interface OnSaveListener {

    void save(int type,String name);
}
