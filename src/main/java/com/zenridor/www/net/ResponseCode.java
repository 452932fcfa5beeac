/*
 * Defines two client-side error codes, -999 for an empty body and -998 for unparsed or failed
 * responses, each paired with the message passed to HttpCallback.fail.
 */
package com.zenridor.www.net;

/**
 * 接口请求失败，处理接口异常code
 */
public enum ResponseCode {

    //接口调用返回值异常-数据为空
    TYPE_EMPTY_DATA(-999, "数据请求失败"),
    //接口调用返回值异常-未知异常
    TYPE_UNKONW(-998, "未知异常，请稍后再试！");

    private int code;
    private String message;

    ResponseCode(int code, String message){
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
