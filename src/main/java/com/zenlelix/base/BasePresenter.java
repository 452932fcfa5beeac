/*
 * Holds the context and view for a presenter; clear nulls the view, so code running after clear
 * must not assume mView is set.
 */
package com.zenlelix.base;

import android.content.Context;

public class BasePresenter<V extends BaseView> implements IClear {
    protected Context mContext;
    protected V mView;
    protected final long RETRY_TIMES = 0;

    public BasePresenter(Context context, V view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void clear() {
        mView = null;
    }
}
