/*
 * Formats dates as text with SimpleDateFormat. Each call creates a new formatter, so no instance
 * is shared between threads.
 */
package com.zenlelix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"};

    /** Server time text ("yyyy-MM-dd'T'HH:mm:ss.SSS" or "yyyy-MM-dd HH:mm:ss") as "yyyy-MM-dd HH:mm"; other text is returned unchanged. */
    public static String formatDateToTime(String text) {
        if (text == null) {
            return null;
        }
        // Patterns are tried in order, so text with a space in place of the T fails the first
        // pattern and is parsed by the second. parse reads only a matching prefix, so extra
        // trailing characters are ignored.
        for (String pattern : SERVER_PATTERNS) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(text);
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return text;
    }

    public static String formatTime(long millis, String pattern) {
        // Uses the device locale, unlike the fixed Locale.US in the other methods, so month or day
        // names follow the user's language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Today as "yyyy-MM-dd". */
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
