/*
 * Callback interface that reports a boolean outcome through onSuccess.
 */
package com.zenlelix.interf;

public interface OnSusseccListener {

    public void onSuccess(boolean status);
}
