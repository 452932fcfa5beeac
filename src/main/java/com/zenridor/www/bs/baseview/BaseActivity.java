/*
 * Base screen that the app's activities extend to share setup and helpers. onCreate fixes portrait
 * orientation and a dark status bar, onResume and onPause report page start and end under a
 * derived page name, and onDestroy dismisses the loading view and clears the presenter. It
 * implements the BaseView callbacks by showing or hiding one lazily created loading view and by
 * toasting error messages. It also offers login checks backed by the stored token, and hides the
 * soft keyboard when a touch lands outside the focused text field.
 */
package com.zenridor.www.bs.baseview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.zenridor.www.R;
import com.zenridor.www.ui.activity.CodeLoginActivity;
import com.zenlelix.base.BasePresenter;
import com.zenlelix.base.BaseView;
import com.zenlelix.common.IToast;
import com.zenlelix.common.LoadingView;
import com.zenlelix.user.UserInfoManager;
import com.zenlelix.util.ActivityStack;
import com.zenlelix.util.DialogUtil;
import com.zenlelix.util.Utils;

public class BaseActivity extends FragmentActivity implements BaseView {

    public Context mContext;
    /**
     * Current page number for paged lists, starting at 1.
     */
    protected int mPageNo = 1;
    private LoadingView loadingView;
    protected BasePresenter basePresenter;

    /**
     * Refresh and load-more flags; onError resets both to false.
     */
    protected boolean isOnRefresh = false;
    protected boolean isLoadMore = false;
    protected BaseView mBaseView;

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.colorBottomBlack).statusBarDarkFont(false).init();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        mBaseView = this;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Utils.onPageStart(this, getFullPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.onPageEnd(this, getFullPageName());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The loading view is dismissed before super.onDestroy so it does not outlive its window.
        hideDialog();
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // basePresenter stays null unless a subclass assigns it, so the clear call is guarded.
        if (basePresenter != null) {
            basePresenter.clear();
        }
    }

    /**
     * Also treats the literal text "null" as empty, so a token stored as "null" counts as logged
     * out.
     */
    public boolean isEmpty(String s) {
        return s == null || "null".equals(s) || s.length() == 0;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

    }

    /**
     * Unlike isUserLogin, this asks UserInfoManager for its login state. When logged out it toasts
     * a prompt and opens CodeLoginActivity before returning false.
     */
    protected boolean isLogin() {
        if (!UserInfoManager.getInstance().isLogin()) {
            showToast("请登录!");
            login();
            return false;
        }
        return true;
    }

    protected boolean login() {
        startActivity(new Intent(mContext, CodeLoginActivity.class));
        return true;
    }

    protected boolean isLogOut() {
        String token = UserInfoManager.getInstance().getToken();
        return isEmpty(token);
    }

    protected boolean isUserLogin() {
        String token = UserInfoManager.getInstance().getToken();
        return !isEmpty(token);
    }

    protected void showProgressDialog() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
        }
        // Skips showing when the view is already up or the activity is finishing, so repeated
        // calls do not re-show it and nothing appears on a closing window.
        if (!loadingView.isShowing() && !isFinishing()) {
            loadingView.showLoading("正在加载...", true);
        }
    }

    protected void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    protected void showProgressDialog(String message, boolean cancelable) {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
        }
        if (!loadingView.isShowing() && !isFinishing()) {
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

    public void showToast(String msg) {
        IToast.Config config = new IToast.Builder()
                .setTextSize(16)
                .setCornerRadius(8)
                .build();
        IToast.showShort(msg, config);
    }

    protected void showLong(String msg) {
        IToast.Config config = new IToast.Builder()
                .setTextSize(16)
                .setCornerRadius(8)
                .build();
        IToast.showLong(msg, config);
    }

    /**
     * On ACTION_DOWN the keyboard is hidden if the touch falls outside the focused EditText, then
     * normal dispatch runs. Other events go straight to the window and, if it does not consume
     * them, to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                    onWindowFocusChanged(true);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * bounds. Example: an EditText at window position (0, 200) sized 300 by 100 spans x 0 to 300
     * and y 200 to 300, so a tap at (150, 250) returns false and a tap at (150, 400) returns true.
     * Bounds are exclusive, so a tap exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every "Activity" from the simple class name; for example, LoginActivity becomes
     * Login.
     */
    protected String getPageName() {
        return this.getClass().getSimpleName().replace("Activity", "");
    }

    /**
     * Prefixes "Page_" unless the name already starts with "Page": LoginActivity gives Page_Login,
     * while PageHomeActivity stays PageHome.
     */
    private String getFullPageName() {
        if (getPageName().startsWith("Page")) {
            return getPageName();
        }
        return "Page_" + getPageName();
    }

    public static void addActivityStack(Activity activity) {
        ActivityStack.getInstance().addActivity(activity);
    }
}
