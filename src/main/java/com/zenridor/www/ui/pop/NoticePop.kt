/*
 * Shows a full-screen popup for a notice, with a banner image, title, scrollable content and up to
 * two buttons, filled from a NoticeBean. The constructor inflates the layout, keeps references to
 * its views and sets up the PopupWindow. setContent should run before show, because the confirm
 * button's behaviour depends on mData and empty button labels hide their buttons. Confirm either
 * sends a logged-out user to CodeLoginActivity or opens the notice's jump link in
 * BridgeWebActivity, and then closes the popup through onDismiss.
 */
package com.zenridor.www.ui.pop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenridor.www.R
import com.zenridor.www.entity.response.NoticeBean
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.ui.activity.CodeLoginActivity
import com.zenlelix.common.GlideApp
import com.zenlelix.user.UserInfoManager

class NoticePop(var context: Context) : PopupWindow.OnDismissListener {

    var mPopup: PopupWindow? = null
    var mTvTitle: TextView? = null
    var mTvContent: TextView? = null
    var mTvConfirm: TextView? = null
    var mTvCancel: TextView? = null
    /**
     * The notice from the last setContent call. While it is null, confirm skips both the login
     * check and the link and only closes the popup.
     */
    var mData: NoticeBean? = null
    var mView: View? = null
    var mIvBanner: ImageView? = null

    init {
        mView = initView()
        // MATCH_PARENT in both directions makes the popup cover the whole window it is shown in.
        mPopup = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mPopup?.animationStyle = R.style.popwin_anim_style
        // Being focusable with a background drawable set lets the back key close the popup.
        mPopup?.isFocusable = true
        mPopup?.setBackgroundDrawable(BitmapDrawable())
        mPopup?.setOnDismissListener(this)
        mPopup?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private fun initView(): View {
        val mView = LayoutInflater.from(context).inflate(R.layout.pop_notice, null)
        mIvBanner = mView.findViewById(R.id.banner)
        mTvTitle = mView.findViewById(R.id.title)
        mTvContent = mView.findViewById(R.id.content)
        mTvConfirm = mView.findViewById(R.id.confirm)
        mTvCancel = mView.findViewById(R.id.cancel)

        // Without a movement method, text longer than the TextView would be cut off rather than
        // scroll.
        mTvContent!!.movementMethod = ScrollingMovementMethod.getInstance()

        mTvConfirm!!.setOnClickListener {
            // This is the login gate: it applies only when the notice asks for login and the user
            // is not logged in. The return skips the jump block, so the web page is not opened
            // until the user has logged in.
            if (mData != null && mData!!.isLogin!!) {
                if (!UserInfoManager.getInstance().isLogin) {
                    context.startActivity(Intent(context, CodeLoginActivity::class.java))
                    onDismiss()

                    return@setOnClickListener
                }
            }

            // This is reached when no login is needed or the user is already logged in. A null or
            // empty jump opens nothing.
            if (mData != null && !TextUtils.isEmpty(mData!!.jump)) {
                val intent = Intent(context, BridgeWebActivity::class.java)
                intent.putExtra(BridgeWebActivity.TITLE, "申请")
                intent.putExtra(BridgeWebActivity.URL, mData?.jump)
                context.startActivity(intent)
            }

            // Confirm always closes the popup, whether or not a page was opened.
            onDismiss()
        }

        mTvCancel!!.setOnClickListener {
            onDismiss()
        }

        return mView
    }

    fun setContent(data: NoticeBean) {
        // Glide shows the bundled banner as a placeholder, and also on error when imgUrl cannot be
        // loaded. DiskCacheStrategy.NONE keeps the image out of Glide's disk cache.
        GlideApp
                .with(context)
                .load(data.imgUrl)
                .dontAnimate()
                .error(R.drawable.img_notice_banner)
                .placeholder(R.drawable.img_notice_banner)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvBanner!!)

        mData = data
        mTvTitle!!.text = data.title
        mTvContent!!.text = data.content

        // A button whose label is null or empty is removed from the layout with GONE.
        if (TextUtils.isEmpty(data.successBtName)) {
            mTvConfirm!!.visibility = View.GONE
        } else {
            mTvConfirm!!.text = data.successBtName
        }

        if (TextUtils.isEmpty(data.failBtName)) {
            mTvCancel!!.visibility = View.GONE
        } else {
            mTvCancel!!.text = data.failBtName
        }
    }

    fun show(){
        // show toggles the popup: calling it while the popup is visible closes it instead.
        if (mPopup?.isShowing as Boolean){
            mPopup?.dismiss()
        }else{
            // This cast means context must be an Activity. Showing is skipped while that Activity
            // is finishing.
            if (!(context as Activity).isFinishing) {
                mPopup?.showAtLocation(mView, Gravity.BOTTOM, 0, 0)
            }
        }
    }

    /**
     * This method is the PopupWindow's dismiss listener and is also called directly by both
     * buttons to close the popup.
     */
    override fun onDismiss() {
        mPopup?.dismiss()
    }
}
