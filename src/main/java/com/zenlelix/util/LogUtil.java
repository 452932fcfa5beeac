/*
 * Wraps android.util.Log so all output can be switched off at once. Every call checks the shared
 * isDebug flag at call time, and the one-argument overloads log under a fixed tag.
 */
package com.zenlelix.util;

import android.util.Log;

/** Logs to android.util.Log only while isDebug is true. A null message is logged as "null". */
public class LogUtil {

    /**
     * Public and mutable, so setting it once at startup turns logging on for every later call; it
     * starts false.
     */
    public static boolean isDebug = false;

    private static final String TAG = "LogUtil";

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
