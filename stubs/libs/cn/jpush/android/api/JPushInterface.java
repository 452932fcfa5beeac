// Stand-in for the JPush Android SDK (not served by the registry): there is no push server here, so init
// only records the application context (and logs it in debug mode).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean debugMode;
    private static Context appContext;

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    /**
     * Only keeps the context; JPush's own init also registers for push.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (debugMode) Log.d("JPush", "init " + appContext.getPackageName());
    }
}
