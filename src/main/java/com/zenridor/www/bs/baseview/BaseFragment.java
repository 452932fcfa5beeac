/*
 * Base fragment mirroring the activity base. It keeps the attached context and host activity,
 * implements the BaseView callbacks with a lazily created loading view and toasts, and offers
 * token-based login checks. The loading view is dismissed in onDestroyView and the presenter is
 * cleared in onDestroy. Toast duration here depends on message length.
 */
package com.zenridor.www.bs.baseview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenridor.www.ui.activity.CodeLoginActivity;
import com.zenlelix.base.BasePresenter;
import com.zenlelix.base.BaseView;
import com.zenlelix.common.IToast;
import com.zenlelix.common.LoadingView;
import com.zenlelix.user.UserInfoManager;
import com.zenlelix.util.DialogUtil;
import com.zenlelix.util.StringUtil;

public class BaseFragment extends Fragment implements BaseView {

    public Context mContext;
    public Activity mActivity;
    /**
     * Current page number for paged lists, starting at 1.
     */
    protected int mPageNo = 1;
    private ProgressDialog mProgressDialog;
    private LoadingView loadingView;

    protected boolean isOnRefresh = false;
    protected boolean isLoadMore = false;
    protected BasePresenter basePresenter;

    /**
     * Both onAttach overloads store the context, so mContext is set whichever one the platform
     * invokes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Captures the host activity once; mActivity stays null if the fragment has no activity at
     * this point.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            mActivity = getActivity();
        }
    }


    @Override
    public void onDestroyView() {
        // Dismisses the loading view when the view hierarchy goes away, since it was created
        // against the host activity.
        hideDialog();
        super.onDestroyView();
    }

    /**
     * Strings count as empty when null, zero length or the literal "null"; any other value counts
     * as empty only when null, so an Integer 0 is not empty.
     */
    protected boolean isEmpty(Object s) {
        if (s instanceof String) {
            return TextUtils.isEmpty((String) s) || "null".equals(s);
        } else {
            return s == null;
        }
    }

    /**
     * Treats a missing or empty token as logged out, then toasts a prompt, opens CodeLoginActivity
     * and returns false.
     */
    protected boolean isLogin() {
        String token = UserInfoManager.getInstance().getToken();
        if (StringUtil.isEmpty(token)) {
            showToast("请登录!");
            startActivity(new Intent(mContext, CodeLoginActivity.class));
            return false;
        }
        return true;
    }

    protected boolean isUserLogin() {
        String token = UserInfoManager.getInstance().getToken();
        return !isEmpty(token);
    }

    /**
     * Calls getActivity() without a null check, so it must only run while the fragment is
     * attached.
     */
    protected void showProgressDialog() {
        if (loadingView == null) {
            loadingView = new LoadingView(getActivity());
        }
        if (!loadingView.isShowing() && !getActivity().isFinishing()) {
            loadingView.showLoading("正在加载...", true);
        }
    }


    protected void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * Reuses the single loading view, so a second call while it is showing keeps the first
     * message.
     */
    protected void showProgressDialog(String message, boolean cancelable) {
        if (loadingView == null) {
            loadingView = new LoadingView(getActivity());
        }
        if (!loadingView.isShowing() && !getActivity().isFinishing()) {
            loadingView.showLoading(message, cancelable);
        }
    }

    protected void hideDialog() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    protected void showAlertDialog(String title, String message, DialogUtil.DialogButtonClickListener listener) {
        showAlertDialog(title, message, "确认", "取消", true, listener);
    }

    protected void showAlertDialog(String title, String message, String positive, String negative, boolean cancelable, DialogUtil.DialogButtonClickListener listener) {
        AlertDialog alertDialog = DialogUtil.createAlertDialog(mContext, title, message, positive, negative, cancelable, listener);
        alertDialog.show();

    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        hideDialog();
    }

    @Override
    public void onError(String code, String msg) {
        isOnRefresh = false;
        isLoadMore = false;
        showToast(msg);
    }

    /**
     * The presenter is cleared after super.onDestroy; basePresenter stays null unless a subclass
     * sets it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (basePresenter != null) {
            basePresenter.clear();
        }
    }

    private Toast mToast;

    public void showToast(String msg) {
        IToast.Config config = new IToast.Builder()
                .setTextSize(16)
                .setCornerRadius(8)
                .build();
        // msg must be non-null. Messages shorter than 12 characters use the short duration: "请登录!"
        // has 4 characters and shows briefly, while a 12-character message shows long.
        if (msg.length() < 12) {
            IToast.showShort(msg, config);
        } else {
            IToast.showLong(msg, config);
        }
    }

    protected void showLong(String msg) {
        IToast.Config config = new IToast.Builder()
                .setTextSize(16)
                .setCornerRadius(8)
                .build();
        IToast.showLong(msg, config);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    /**
     * The fragment's view; throws when it has none (support-fragment 28 lacks this member).
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView");
        }
        return view;
    }
}
