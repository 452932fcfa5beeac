/*
 * Callback: success receives the raw bytes; fail receives no details.
 */
package com.zenridor.www.net;

public interface HttpDownImgCallback {
    void success(byte[] data);

    void fail();
}
