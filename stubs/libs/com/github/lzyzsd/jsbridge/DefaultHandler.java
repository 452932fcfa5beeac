// Stand-in for JsBridge (not served by the registry): the handler for calls with no registered name;
// it answers the page with an empty string.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        // The library's DefaultHandler answers "DefaultHandler response data" instead of an empty
        // string.
        if (function != null) function.onCallBack("");
    }
}
