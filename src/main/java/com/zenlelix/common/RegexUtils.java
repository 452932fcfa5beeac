/*
 * Validates phone-number input with one precompiled pattern. A null input returns false instead of
 * throwing.
 */
package com.zenlelix.common;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");

    /** An 11-digit number starting with 1. */
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && MOBILE_SIMPLE.matcher(input).matches();
    }
}
