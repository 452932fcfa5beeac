/*
 * Looks up this app's own package information, such as its version name and code. It passes no
 * flags, so optional lists such as permissions are not filled.
 */
package com.zenlelix.www.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GetAppInfoUtils {

    /** This app's PackageInfo, or null if the package manager does not know it. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
