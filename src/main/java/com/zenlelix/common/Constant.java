/*
 * Holds the WeChat SDK credentials and the APK download URL. The URL is fixed from
 * ServerConfig.SERVER_HOST when this class initialises.
 */
package com.zenlelix.common;

/**
 * App-wide constants. The WeChat keys are placeholders, like the other SDK keys in BaseApplication.
 */
public class Constant {

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static final String DOWNLOAD_APP_URL = ServerConfig.SERVER_HOST + "download/app.apk";
}
