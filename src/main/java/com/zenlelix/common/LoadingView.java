/*
 * Themed dialog that shows a loading layout with an optional text label. The constructor dims the
 * window lightly, loads the layout, finds the label and blocks dismissal by outside touches.
 * showLoading then sets the label and whether back can cancel, and shows the dialog.
 */
package com.zenlelix.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlelix.applibs.R;

import java.util.Objects;

public class LoadingView extends Dialog {
    private TextView tv;
    public LoadingView(Context context) {
        this(context, R.style.myDialog);
    }

    public LoadingView(Context context, int theme) {
        super(context, theme);
        // requireNonNull throws at construction if the dialog has no window.
        Objects.requireNonNull(this.getWindow()).setDimAmount(0.2f);
        this.setContentView(R.layout.loading_view);
        this.setCanceledOnTouchOutside(false);
        tv = findViewById(R.id.loading_tv);

    }


    public void showLoading(CharSequence text, boolean isCanCancle) {
        // Null or empty text hides the label instead of showing a blank line.
        if(text == null || TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        }else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
        setCancelable(isCanCancle);
        show();
    }

}
