/*
 * Guesses whether the app runs in an emulator by matching fixed substrings against
 * Build.FINGERPRINT, MODEL and HARDWARE; any single match returns true. String.valueOf turns a
 * null field into the text "null", so no check throws, and every match is case-sensitive.
 */
package com.zenridor.www.utils;

import android.content.Context;
import android.os.Build;

public class CheckSimulatorUtils {

    /** True when the Build fingerprint, model or hardware carries the usual emulator marks. */
    public static boolean findEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox86");
    }
}
