/*
 * Plain holder of a status code and a message; code defaults to 0 when never set, and 0 reads the
 * same as success.
 */
package com.zenridor.www.entity.response;

/**
 * Reply of HttpUrl.register; code 0 means registered, otherwise msg says why not.
 */
public class RegisterBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
