/*
 * Wraps every layout set by resource id in a frame that also holds a toolbar. setContentView
 * builds the frame and inflates the user layout, with a top margin equal to the action bar height
 * unless the theme asks for overlay. It then inflates the toolbar into the same frame, installs
 * the frame and lets subclasses adjust the toolbar. The toolbar's back button and the back key
 * both finish the activity, and optional setting text or an icon route clicks to
 * setOnSettingClick.
 */
package com.zenridor.www.bs.baseview;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenridor.www.R;

public class BaseToolBarActivity extends BaseActivity {

    /**
     * Order matters: initUserView reads index 0 as the overlay flag and index 1 as the bar height.
     */
    private static int[] ATTRS = new int[]{
            R.attr.windowActionBarOverlay,
            R.attr.actionBarSize
    };
    private ImageView icSetting;
    public Toolbar mToolbar;
    private FrameLayout mContentView;
    private TextView mTitle;
    private TextView mSetting;
    private View userView;

    @Override
    public void setContentView(int layoutResID) {
        // Order matters: the frame must exist before children are added, and the toolbar is added
        // after the user view so it draws above it.
        initContentView();
        initUserView(layoutResID);
        initToolBar();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Passes a View, so this calls the View overload rather than recursing into this method.
        setContentView(mContentView);
        onCreateCustomToolBar(mToolbar);
    }

    private void initContentView() {
        mContentView = new FrameLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
        mContentView.setFitsSystemWindows(true);
    }

    private void initUserView(int layoutResID) {
        userView = LayoutInflater.from(mContext).inflate(layoutResID, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(ATTRS);
        boolean overlay = typedArray.getBoolean(0, false);
        // Falls back to the default material action bar height when the theme lacks actionBarSize.
        int toolBarSize = (int) typedArray.getDimension(1, mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        typedArray.recycle();
        // With a 56dp bar and no overlay, the user layout starts 56dp down, leaving room for the
        // toolbar.
        params.topMargin = overlay ? 0 : toolBarSize;
        mContentView.addView(userView, params);
    }

    private void initToolBar() {
        // Inflating with a root attaches the layout to mContentView and returns that root, so the
        // lookups below search the whole frame.
        View toolBar = LayoutInflater.from(mContext).inflate(R.layout.layout_toolbar, mContentView);
        mToolbar = (Toolbar) toolBar.findViewById(R.id.tool_bar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBottomBlack));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> {
            onOptionsItemSelected();
        });
        mTitle = (TextView) toolBar.findViewById(R.id.title_tv);
        mSetting = (TextView) toolBar.findViewById(R.id.tv_setting);
        icSetting = (ImageView) toolBar.findViewById(R.id.iv_setting);
    }

    protected void onCreateCustomToolBar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    /**
     * Empty titles only set the text; any other title also sets the size to 18sp, whatever its
     * length.
     */
    public void setToolBarTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        } else if (title.length() >= 8) {
            mTitle.setText(title);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            mTitle.setText(title);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    protected void setToolBarTitle(String title, String setting) {
        setToolBarTitle(title);
        if (mSetting.getVisibility() == View.GONE) mSetting.setVisibility(View.VISIBLE);
        mSetting.setText(setting);
        mSetting.setOnClickListener(v -> {
            setOnSettingClick();
        });
    }

    protected void setSettingIcon(int resId) {
        if (icSetting.getVisibility() == View.GONE) icSetting.setVisibility(View.VISIBLE);
        icSetting.setImageResource(resId);
        icSetting.setOnClickListener(v -> {
            setOnSettingClick();
        });
    }

    protected void setOnSettingClick() {
    }

    public boolean onOptionsItemSelected() {
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
