/*
 * Carries only the reply code, which is 0 when never set and so never equals 200 by default.
 */
package com.zenridor.www.entity.response;

/**
 * Reply of HttpUrl.getAuthCode; code 200 means the SMS code was sent.
 */
public class SMSBean {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
