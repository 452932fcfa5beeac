/*
 * Event carrying a server message; its package-private constructor limits creation to this
 * package.
 */
package com.zenlelix.net;

public class ConfirmDisableEvent {
    public String msg;

    ConfirmDisableEvent(String msg){
        this.msg = msg;
    }
}
