/*
 * Holds the application Context in a static field set by init, and reads the device ID and version
 * name through the platform APIs.
 */
package com.zenlelix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class AppUtil {

    /**
     * Until init runs this is null: getContext returns null, and getPackageVersion throws
     * NullPointerException.
     */
    private static Context sContext;

    /** Called once from the Application; keeps the application Context. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /** Device identifier. IMEI needs a privileged permission, so this is Settings.Secure.ANDROID_ID. */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null; a missing ID becomes an empty string.
        return id == null ? "" : id;
    }

    /** versionName of this app, read through the Context given to init. */
    public static String getPackageVersion() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
