/*
 * Callback: success gets a JSON string; fail returns a boolean.
 */
package com.zenridor.www.net;

public interface HttpCallback {
    void success(String json);

    boolean fail(int statusCode, String strMsg);
}
