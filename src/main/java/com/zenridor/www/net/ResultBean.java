/*
 * Carries only the message text of an error reply, which is null when the body has none.
 */
package com.zenridor.www.net;

/**
 * Error body of a failed HTTP request; message is shown to the user.
 */
public class ResultBean {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
