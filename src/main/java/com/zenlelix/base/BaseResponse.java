/*
 * Generic response holder with a string code, a message and a payload of type T. The ReturnCode
 * and Msg accessors read and write the code and message fields, and toString prints all three
 * values.
 */
package com.zenlelix.base;

public class BaseResponse<T> implements Response {
    private String code;
    private String message;

    private T Data;

    public String getReturnCode() {
        return code;
    }

    public void setReturnCode(String returnCode) {
        this.code = returnCode;
    }

    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "ReturnCode='" + code + '\'' +
                ", Msg='" + message + '\'' +
                ", Data=" + Data +
                '}';
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }
}
