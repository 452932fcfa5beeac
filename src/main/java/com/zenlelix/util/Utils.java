/*
 * Wraps device identification and Umeng analytics. init must run first: it caches ANDROID_ID for
 * event properties and configures Umeng with manual page tracking, so pages report themselves
 * through onPageStart and onPageEnd. onEvent sends events with the caller's properties or with a
 * default map.
 */
package com.zenlelix.util;

import android.content.Context;
import android.provider.Settings;

import com.zenlelix.user.UserInfoManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    private static String DEVICE_ID = null;

    public static void init(Context context) {
        DEVICE_ID = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Android", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setProcessEvent(true);
    }

    public static void onPageStart(Context context, String page) {
        // Session resume comes before the page start, and onPageEnd reverses that order, so calls
        // must be paired for each page.
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(Context context, String page) {
        MobclickAgent.onPageEnd(page);
        MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context, String event, Map<String, String> properties) {
        MobclickAgent.onEvent(context, event, properties == null ? getProperties() : properties);
    }

    public static Map<String, String> getProperties() {
        Map<String, String> properties = new HashMap<>();
        if (UserInfoManager.getInstance().isLogin()) {
            properties.put("isLogin", "0");
            properties.put("phone", UserInfoManager.getInstance().getPhone());
        }
        // DEVICE_ID is null until init has run; the phone entry appears only for a logged-in user.
        properties.put("deviceId", DEVICE_ID);
        return properties;
    }
}
