/*
 * Shows toast messages behind one global switch, isShow, which every method checks first. The
 * Context overloads pass text to ToastUtils or, for showShort with a resource id and for showLong,
 * build an Android Toast directly. The two context-free methods hand text to IToast with text size
 * 16 and corner radius 8.
 */
package com.zenlelix.util;

import android.content.Context;
import android.widget.Toast;

import com.zenlelix.common.IToast;

public class ToastUtil {

    /**
     * Setting this to false silences every method in this class for the whole process, since it is
     * a public static field.
     */
    public static boolean isShow = true;

    public static void showShort(Context context, CharSequence message) {
        // A null context skips the call without showing anything.
        if (isShow && context != null) {
            ToastUtils.showToast(context,message.toString());
        }
    }

    public static void showShort(Context context, int message) {
        if (isShow) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, CharSequence message) {
        if (isShow) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLong(Context context, int message) {
        if (isShow) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void show(Context context, CharSequence message, int duration) {
        if (isShow && context != null) {
            ToastUtils.showToast(context,message.toString());
        }
    }

    public static void show(Context context, int message, int duration) {
        if (isShow && context != null) {
            ToastUtils.showToast(context,message);
        }
    }
    public static void show(Context context, String message) {
        if (isShow && context != null) {
            ToastUtils.showToast(context,message);
        }
    }



    /**
     * Needs no Context; the style is rebuilt on each call.
     */
    public static void showToast(String msg) {
        if (isShow) {
            IToast.Config config = new IToast.Builder()
                    .setTextSize(16)
                    .setCornerRadius(8)
                    .build();
            IToast.showShort(msg, config);
        }
    }

    public static void showLong(String msg) {
        if (isShow) {
            IToast.Config config = new IToast.Builder()
                    .setTextSize(16)
                    .setCornerRadius(8)
                    .build();
            IToast.showLong(msg, config);
        }
    }

}
