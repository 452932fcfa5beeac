/*
 * Wraps one reusable Dialog that is built once in the constructor: the layout is inflated, the
 * window is set to 80% of the screen width, and both buttons call the listener and then dismiss.
 * Each setDialog* call rewrites the title, message and button texts and shows the same dialog
 * again, so one instance can serve several prompts in turn. setDialogHint is the short form with a
 * fixed cancel label.
 */
package com.zenridor.www.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenridor.www.R;
import com.zenridor.www.listener.OnDialogClickListener;

/**
 * Confirm dialog with a title, a message, a cancel and a save button. The set* methods show it.
 */
public class DialogManager {

    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMessage;
    private TextView mCancel;
    private TextView mSave;
    /**
     * One listener serves both buttons. It can be set or replaced at any time, and when it is null
     * the buttons only dismiss the dialog.
     */
    private OnDialogClickListener mListener;

    public DialogManager(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_manager);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                WindowManager.LayoutParams.WRAP_CONTENT);
        mTitle = mDialog.findViewById(R.id.tv_dialog_title);
        mMessage = mDialog.findViewById(R.id.tv_dialog_message);
        mCancel = mDialog.findViewById(R.id.tv_dialog_cancel);
        mSave = mDialog.findViewById(R.id.tv_dialog_save);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still finds the dialog open.
                if (mListener != null) mListener.onCancelClick();
                mDialog.dismiss();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onSaveClick();
                mDialog.dismiss();
            }
        });
    }

    public void setDialogHint(String message, String confirmText, String title) {
        setDialogSetCancel(message, confirmText, title, "取消");
    }

    public void setDialogSetCancel(String message, String saveText, String title, String cancelText) {
        // A null title hides the title view; an empty string keeps the view visible but blank.
        if (title == null) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
        mMessage.setText(message);
        mSave.setText(saveText);
        mCancel.setText(cancelText);
        mDialog.show();
    }

    public void setOnSaveClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }
}
