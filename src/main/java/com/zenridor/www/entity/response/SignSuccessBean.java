/*
 * Holds the sign-in reply code and a nested message; data stays null until set, so reading
 * data.msg needs a null check on data first.
 */
package com.zenridor.www.entity.response;

/**
 * Reply of HttpUrl.getSignIn: code 200 with data.msg "成功" when today's sign-in was recorded.
 */
public class SignSuccessBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
