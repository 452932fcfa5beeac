/*
 * Drives a resend-code view from a countdown that ticks once per second; the owner must call
 * start().
 */
package com.zenlelix.www.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/** 60 s countdown on a "send code" view: shows "<n>s" and keeps it disabled until done. */
public class GeekCountDownTimer extends CountDownTimer {

    private final TextView view;

    public GeekCountDownTimer(TextView view) {
        super(60 * 1000L, 1000L);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // Rounds up to whole seconds: 59,400 ms left gives (59,400 + 999) / 1000 = 60. The label
        // never shows 0s before onFinish.
        view.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        view.setText("重新获取");
        view.setEnabled(true);
    }
}
