/*
 * Sends the user to this app's system settings page by building a package URI from the Activity's
 * package name. The method returns right after starting that Activity and does not wait for the
 * user.
 */
package com.zenlelix.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class JumpPermissionManagement {

    /** Opens this app's details page in the system settings, where permissions can be granted. */
    public static void GoToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
