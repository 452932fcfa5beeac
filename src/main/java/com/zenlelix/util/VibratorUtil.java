/*
 * Vibrates the device from an Activity, either once for a duration or by a pattern; the app needs
 * the VIBRATE permission.
 */
package com.zenlelix.util;

import android.app.Activity;
import android.app.Service;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorUtil  {

    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // API 26 and up take a VibrationEffect; older versions use the plain duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
            vib.vibrate(vibrationEffect);
        } else {
            vib.vibrate(milliseconds);
        }
    }
    public static void Vibrate(Activity activity, long[] pattern,boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Repeat index 1 loops from the pattern's second element after the first pass; -1 plays it
        // once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }


}
