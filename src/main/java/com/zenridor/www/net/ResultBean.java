package com.zenridor.www.net;

/**
 * Error body of a failed HTTP request; message is shown to the user.
 */
public class ResultBean {

    /**
     * A String, so both a number (500) and a word ("error") parse.
     */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
