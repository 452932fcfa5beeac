/*
 * Builds the app-update prompt. The Builder collects the version name, release notes and whether
 * the update is forced, and creat() runs the private constructor, which inflates the layout, sizes
 * the window and wires both buttons. The update button shows the progress bar at zero and passes
 * it to the registered listener, which drives it from then on; getNumberProgressBar returns the
 * same bar. If the user taps before a listener is set, the tap only shows the bar.
 */
package com.zenlelix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlelix.applibs.R;
import com.zenlelix.common.NumberProgressBar;

/**
 * New-version dialog. "立即更新" shows the progress bar and hands it to the listener; while the bar is
 * shown further taps are ignored (UpDateManager hides it again when a download fails).
 */
public class UpdateDialog extends Dialog {

    public interface OnUpdateClickListener {
        void onUpdateClick(Context context, View view, NumberProgressBar numberProgressBar);
    }

    private NumberProgressBar mProgressBar;
    private OnUpdateClickListener mListener;

    private UpdateDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width is 80% of the screen width, so 1080 px gives 864 px; the transparent
        // background lets the layout's own shape show.
        window.setLayout((int) (builder.context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                WindowManager.LayoutParams.WRAP_CONTENT);

        ((TextView) findViewById(R.id.tv_update_version)).setText("最新版本：" + builder.versionName);
        ((TextView) findViewById(R.id.tv_update_content)).setText(builder.content);
        mProgressBar = findViewById(R.id.npb_update);
        TextView close = findViewById(R.id.tv_update_close);
        // An audited (forced) update cannot be dismissed.
        setCancelable(!builder.audit);
        // Taps outside never dismiss the dialog, even for an optional update; only the close view
        // or the back key can.
        setCanceledOnTouchOutside(false);
        close.setVisibility(builder.audit ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgressBar.getVisibility() == View.VISIBLE) return;
                // Resets the bar to 0, so a retry after a failed download starts from an empty
                // bar.
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
                if (mListener != null) mListener.onUpdateClick(getContext(), v, mProgressBar);
            }
        });
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        mListener = listener;
    }

    public NumberProgressBar getNumberProgressBar() {
        return mProgressBar;
    }

    public static class Builder {
        private Context context;
        /**
         * If this is never set, the label is followed by the text "null", because string
         * concatenation turns null into "null".
         */
        private String versionName;
        private String content;
        /**
         * Stays false unless setAudit is called, so the dialog can be dismissed by default.
         */
        private boolean audit;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setAudit(boolean audit) {
            this.audit = audit;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Each call creates a new dialog from the current builder fields; show() must still be
         * called on it.
         */
        public UpdateDialog creat() {
            return new UpdateDialog(this);
        }
    }
}
