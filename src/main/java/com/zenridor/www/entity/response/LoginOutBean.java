/*
 * Holds the single text field of the logout reply, which is null when the reply omits it.
 */
package com.zenridor.www.entity.response;

/**
 * Reply of HttpUrl.logout; msg is "success" when the server logged the device out.
 */
public class LoginOutBean {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
