/*
 * Checks whether packages are installed by scanning the full installed-package list for an exact
 * name match. The list is fetched again on every check.
 */
package com.zenlelix.www.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class AppInstallUtils {

    /** Is WeChat (com.tencent.mm) installed? */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /** Is QQ (com.tencent.mobileqq) or TIM (com.tencent.tim) installed? */
    public static boolean isQQClientAvailable(Context context) {
        // Short-circuits, so the second package is looked up only when the first one is absent;
        // the list may then be scanned twice.
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.tim");
    }

    private static boolean isInstalled(Context context, String packageName) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (packageName.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}
