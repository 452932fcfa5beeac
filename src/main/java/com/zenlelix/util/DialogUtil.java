/*
 * Wraps AlertDialog.Builder so a dialog with a title, message and two buttons comes from one call.
 * Button presses are forwarded to a two-method listener.
 */
package com.zenlelix.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtil {

    /**
     * One method per button, called on the UI thread after the press.
     */
    public interface DialogButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * Builds (does not show) an AlertDialog; each button dismisses it and then calls the listener, if any.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String positive,
                                                String negative, boolean cancelable,
                                                final DialogButtonClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener the button only closes the dialog.
                        if (listener != null) listener.onPositiveButtonClick();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onNegativeButtonClick();
                    }
                })
                .create();
    }
}
