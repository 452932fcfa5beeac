/*
 * Supplies a user-agent string for HTTP headers from the runtime's system properties, and never
 * returns null.
 */
package com.zenlelix.util;

import android.content.Context;

public class GetHttpUserAgent {

    /** The system's default http user agent ("http.agent"), or "" when none is set. */
    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
