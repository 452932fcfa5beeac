/*
 * Views implement these so presenters can toggle loading and report errors.
 */
package com.zenlelix.base;

public interface BaseView {

    void showLoading();

    void hideLoading();

    void onError(String code,String msg);
}
