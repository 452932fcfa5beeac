/*
 * Shows a full-screen popup, centred on the screen, with a member's VIP update: the holding
 * amount, VIP name, level text and level logo. The views are looked up once in initView and cached
 * in fields. notifyData fills those views from a VipMesUpdate and returns the same instance, so a
 * caller can write notifyData(data).show(). The confirm button opens the VIP web page in
 * BridgeWebActivity only for a logged-in user, and the popup closes either way. The close button
 * only dismisses the popup.
 */
package com.zenridor.www.ui.pop

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenridor.www.R
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.utils.H5Url
import com.zenlelix.common.GlideApp
import com.zenlelix.user.UserInfoManager
import com.zenlelix.user.VipMesUpdate

class VipUpdatePop(val context: Context) : PopupWindow.OnDismissListener {

    var mPopup: PopupWindow? = null
    var mView: View? = null

    /**
     * Each of these view fields is set in initView from the inflated layout and stays null if the
     * layout lacks that id.
     */
    var mVipHolder: TextView? = null
    var mVipName: TextView? = null
    var mVipLogo: ImageView? = null
    var mVipLevel: TextView? = null

    var mConfirm: TextView? = null
    var mClose:ImageView? = null

    init {
        mView = initView()
        mPopup = PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Applies the popup's enter and exit animation style.
        mPopup!!.animationStyle = R.style.popwin_anim_style
        mPopup!!.isFocusable = true
        mPopup!!.setBackgroundDrawable(BitmapDrawable())
        mPopup!!.setOnDismissListener(this)
        mPopup!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }


    private fun initView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_vip_update_info, null)
        mVipHolder = view.findViewById<TextView>(R.id.tv_vip_hold)
        mVipName = view.findViewById<TextView>(R.id.tv_vip_name)
        mVipLogo = view.findViewById<ImageView>(R.id.iv_vip_level_logo)
        mVipLevel = view.findViewById<TextView>(R.id.tv_vip_level)

        mConfirm = view.findViewById(R.id.tv_confirm)
        mClose = view.findViewById(R.id.iv_close)
        // The popup is dismissed after the login check whether or not a page was opened, so
        // confirm always closes it.
        mConfirm?.setOnClickListener {
            if (UserInfoManager.getInstance().isLogin) {
                val mIntent = Intent(context, BridgeWebActivity::class.java)
                mIntent.putExtra(BridgeWebActivity.TITLE, "VIP")
                mIntent.putExtra(BridgeWebActivity.URL, H5Url.vip_url)
                context.startActivity(mIntent)
            }
            mPopup?.dismiss()
        }
        mClose?.setOnClickListener {
            mPopup?.dismiss()
        }
        return view
    }

    fun notifyData(data: VipMesUpdate): VipUpdatePop {
        // holding is shown as its toString form, with no number formatting.
        mVipHolder?.setText(data.holding.toString())
        mVipName?.text = data.vipMes.name
        mVipLevel?.text = data.vipMes.vip
        if (mVipLogo != null) {
            // The logo is loaded only when its view exists. ic_default_head is shown while loading
            // and on failure, and DiskCacheStrategy.NONE keeps the image out of Glide's disk
            // cache.
            GlideApp.with(context).load(data.vipMes.vipLogo)
                    .dontAnimate()
                    .error(R.drawable.ic_default_head)
                    .placeholder(R.drawable.ic_default_head)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mVipLogo!!)

        }
        return this
    }

    override fun onDismiss() {

    }


    fun show() {
        // Like ShareRewardPop.show, this toggles the popup, but it does not close on its own.
        if (mPopup?.isShowing as Boolean) {
            mPopup?.dismiss()
        } else {
            mPopup?.showAtLocation(mView, Gravity.CENTER, 0, 0)
        }
    }
}
