/*
 * Callback pair: implementers react to a save or a cancel click.
 */
package com.zenridor.www.listener;

public interface OnDialogClickListener {

    void onSaveClick();

    void onCancelClick();
}
