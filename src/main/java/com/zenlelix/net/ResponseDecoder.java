/*
 * Holds only a public static KEY string constant and no methods.
 */
package com.zenlelix.net;

public class ResponseDecoder {
    //加密字符串KEY 纯12英文+数字
    public static final String KEY = "ChangeMe1234";

}
