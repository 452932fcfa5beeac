// Stand-in for JsBridge (not served by the registry): intercepts the page's bridge calls and answers them.
//
// URL form (the only one used): a page calls a handler by loading
//     jsbridge://call/<handlerName>?data=<URL-encoded data>&callbackId=<id>
// (callbackId is a decimal integer; without it the call gets no answer). The handler registered under
// <handlerName> gets the decoded data (the default handler when the name is unknown); its answer goes
// back with
//     webView.loadUrl("javascript:window.bridgeCallback(<callbackId>," + <JSON string literal of the answer> + ")")
// so the page defines window.bridgeCallback(id, answerString) itself.
package com.github.lzyzsd.jsbridge;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private static final String PREFIX = "jsbridge://call/";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !url.startsWith(PREFIX)) return super.shouldOverrideUrlLoading(view, url);
        Uri uri = Uri.parse(url);
        String name = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        String data = uri.getQueryParameter("data");
        String callbackId = uri.getQueryParameter("callbackId");
        webView.handlerFor(name).handler(data, answer -> {
            if (callbackId == null || !callbackId.matches("\\d+")) return;
            String script = "javascript:window.bridgeCallback(" + callbackId + "," + jsonString(answer) + ")";
            if (Looper.myLooper() == Looper.getMainLooper()) webView.loadUrl(script);
            else webView.post(() -> webView.loadUrl(script));
        });
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    // A JSON (and so JavaScript) string literal; null is sent as "".
    private static String jsonString(String s) {
        StringBuilder out = new StringBuilder("\"");
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    default:
                        // Control characters, the JS line separators and '%' (a javascript: URL is
                        // percent-decoded before it runs) are written as \\uXXXX escapes.
                        if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '%') {
                            out.append(String.format("\\u%04x", (int) c));
                        } else {
                            out.append(c);
                        }
                }
            }
        }
        return out.append('"').toString();
    }
}
