/*
 * Reads device and app identifiers: the secure Android ID, this package's version code from
 * PackageManager, and the Build device, model and release strings. Each method is a single static
 * lookup that keeps no state.
 */
package com.zenridor.www.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class AppSystemUtil {

    /** Settings.Secure.ANDROID_ID, or "" for a null Context or when none is set. */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** This app's versionCode as a String, or null if the package is unknown. */
    public static String getAppVersionCode(Context context) {
        try {
            // String.valueOf turns the int versionCode into text, so 42 becomes "42"; the flag 0
            // asks for no extra package details.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getSystemDEVICE() {
        return Build.DEVICE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
