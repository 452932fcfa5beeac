/*
 * Small null-aware string helpers: an emptiness check, removing dots, and an equality test in
 * which two nulls count as equal.
 */
package com.zenlelix.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Removes the dots, e.g. "1.0.3" -> "103". */
    public static String splitePoint(String s) {
        return s.replace(".", "");
    }

    public static boolean stringEqualsString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
