/*
 * Builds a fresh Toast view for every call: a centred white TextView on a rounded translucent
 * background. The toast is placed in the middle of the screen. Text size and corner radius come
 * from a Config, which Builder creates with defaults. Callers must pass a non-null Config, and
 * AppUtil.init must have run.
 */
package com.zenlelix.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlelix.util.AppUtil;

/**
 * Toast with a rounded dark background drawn in code. Uses the application context kept by AppUtil.
 */
public class IToast {

    public static void showShort(String msg, Config config) {
        show(msg, config, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg, Config config) {
        show(msg, config, Toast.LENGTH_LONG);
    }

    private static void show(String msg, Config config, int duration) {
        Context context = AppUtil.getContext();
        // Before AppUtil.init the context is null, and the call silently shows nothing.
        if (context == null) return;
        float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        // Alpha CC makes the black about 80% opaque.
        background.setColor(Color.parseColor("#CC000000"));
        // cornerRadius is in dp, so 4 at density 2.0 gives 8 px.
        background.setCornerRadius(config.cornerRadius * density);

        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        // textSize is in sp, so it follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize);
        textView.setGravity(Gravity.CENTER);
        // The padding is fixed at 16dp on the sides and 10dp top and bottom, which is 32 px and 20
        // px at density 2.0.
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        textView.setPadding(padH, padV, padH, padV);
        textView.setBackground(background);

        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Only Builder fills these fields. A Config created directly has text size 0 and radius 0.
     */
    public static class Config {
        private int textSize;
        private int cornerRadius;
    }

    public static class Builder {
        /**
         * These defaults apply when a setter isn't called: 14sp text and 4dp corners.
         */
        private int textSize = 14;
        private int cornerRadius = 4;

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Config build() {
            Config config = new Config();
            config.textSize = textSize;
            config.cornerRadius = cornerRadius;
            return config;
        }
    }
}
