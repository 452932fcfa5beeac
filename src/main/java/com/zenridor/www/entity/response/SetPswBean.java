/*
 * Carries only the reply's message text, which is null when never set.
 */
package com.zenridor.www.entity.response;

/**
 * Reply of HttpUrl.resetPassword; message is "success" when the password was changed.
 */
public class SetPswBean {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
