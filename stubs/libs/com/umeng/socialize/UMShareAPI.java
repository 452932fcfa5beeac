// Stand-in for Umeng share (not served by the registry): the share entry point; get() records the
// application context.
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.utils.DeviceConfigInternal;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        DeviceConfigInternal.context = context.getApplicationContext();
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }
}
