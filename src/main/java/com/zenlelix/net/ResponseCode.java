/*
 * Server return-code strings that the consumers and the body converter compare against
 * BaseResponse codes.
 */
package com.zenlelix.net;

public interface ResponseCode {
    //响应码：成功
    String SUCCESS = "200";
    String LOGIN_EXPIRE = "";
    String ACCOUNT_DISABLE = "";
    String TOKEN_EXPIRE1 = "0011";
    String PERFECT_THIRD_LOGIN_INFO = "0012";
    //无效token
    String TOKEN_EXPIRE = "0014";
    String DISABLE = "0015";
}
