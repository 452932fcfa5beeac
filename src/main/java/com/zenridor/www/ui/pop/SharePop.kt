/*
 * Shows a popup with WeChat, WeChat Moments, QQ and cancel targets, and sends either a link entity
 * or an image entity through the ShareManager singleton. The chainable setters fill in the data,
 * and isImg decides which entity a tap sends. Each target first checks that its client app is
 * installed; if it is not, a toast appears and the popup stays open. Otherwise the tap writes the
 * SHARE_MEDIA value onto the entity, starts the share with the private UMShareListener and
 * dismisses. That listener passes start, success and cancel on to ShareListener, while an error
 * only shows a toast. The target buttons cast context to Activity, so the popup must be built with
 * an Activity.
 */
package com.zenridor.www.ui.pop

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.zenridor.www.R
import com.zenridor.www.bs.ShareManager
import com.zenridor.www.bs.ShareManager.ShareEntity
import com.zenridor.www.bs.ShareManager.ShareImgEntity
import com.zenlelix.util.ToastUtil
import com.zenlelix.www.utils.AppInstallUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

@SuppressLint("InflateParams")
class SharePop(var context: Context) : PopupWindow.OnDismissListener{


    /**
     * Sent when isImg is false.
     */
    var shareEntity: ShareEntity? = null
    var shareImgEntity: ShareImgEntity? = null
    /**
     * Set only by setShareImgEntity; at its default of false the target buttons send shareEntity.
     */
    var isImg: Boolean = false
    var mView: View? = null
    /**
     * Created in init, so the !! uses in setBackGround and show rely on construction having
     * finished.
     */
    var mPopup: PopupWindow? = null
    var mShareListener: ShareListener? = null

    fun setShareData(shareEntity: ShareEntity): SharePop {
        this.shareEntity = shareEntity
        return this
    }

    fun setShareListener(listener: ShareListener): SharePop {
        mShareListener = listener
        return this
    }

    interface ShareListener {
        fun onStart()
        fun onSuccess()
        fun onCancel()
    }

    fun setShareImgEntity(shareEntity: ShareImgEntity, isImage: Boolean): SharePop {
        this.shareImgEntity = shareEntity
        this.isImg = isImage
        return this
    }


    /**
     * The click lambdas created here read shareListener only when tapped, and by that time its
     * initializer further down has run.
     */
    init {
        mView = initView()
        mPopup = PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        mPopup!!.animationStyle = R.style.popwin_anim_style
        // Focus lets the popup receive key events, and the non-null background drawable lets a
        // touch outside or the back key dismiss it.
        mPopup!!.isFocusable = true
        mPopup!!.setBackgroundDrawable(BitmapDrawable())
        mPopup!!.setOnDismissListener(this)
        mPopup!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private fun initView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_share, null)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val wechat = view.findViewById<ImageView>(R.id.wechat)
        val friendCircle = view.findViewById<ImageView>(R.id.friendCircle)
        val qq = view.findViewById<ImageView>(R.id.qq)
        // Only this button calls onCancel; the target buttons dismiss without it, and onDismiss is
        // empty, so closing the popup by an outside touch reports nothing.
        cancel?.setOnClickListener {
            mPopup?.dismiss()
            mShareListener?.onCancel()
        }

        wechat.setOnClickListener {
            // Returning here leaves the popup open, so the user can pick another target.
            if (!AppInstallUtils.isWeixinAvilible(context)) {
                ToastUtil.show(context, "请安装微信客户端")
                return@setOnClickListener
            }
            if (isImg) {
                // The platform is written onto the stored entity itself, so it stays set there
                // after the popup closes.
                shareImgEntity?.share_media = SHARE_MEDIA.WEIXIN
                ShareManager.getInstance().shareImg((context as Activity), shareImgEntity, shareListener)
            } else {
                shareEntity?.share_media = SHARE_MEDIA.WEIXIN
                ShareManager.getInstance().share((context as Activity), shareEntity, shareListener)
            }
            mPopup?.dismiss()
        }
        friendCircle.setOnClickListener {

            if (!AppInstallUtils.isWeixinAvilible(context)) {
                ToastUtil.show(context, "请安装微信客户端")
                return@setOnClickListener
            }
            if (isImg) {
                shareImgEntity?.share_media = SHARE_MEDIA.WEIXIN_CIRCLE
                ShareManager.getInstance().shareImg((context as Activity), shareImgEntity, shareListener)
            } else {
                shareEntity?.share_media = SHARE_MEDIA.WEIXIN_CIRCLE
                ShareManager.getInstance().share((context as Activity), shareEntity, shareListener)
            }
            mPopup?.dismiss()
        }

        // Same flow as the WeChat targets, but this one checks for the QQ client.
        qq.setOnClickListener {
            if (!AppInstallUtils.isQQClientAvailable(context)) {
                ToastUtil.show(context, "请安装QQ客户端")
                return@setOnClickListener
            }
            if (isImg) {
                shareImgEntity?.share_media = SHARE_MEDIA.QQ
                ShareManager.getInstance().shareImg((context as Activity), shareImgEntity, shareListener)
            } else {
                shareEntity?.share_media = SHARE_MEDIA.QQ
                ShareManager.getInstance().share((context as Activity), shareEntity, shareListener)
            }
            mPopup?.dismiss()
        }


        return view
    }

    fun setBackGround(color: Int): SharePop {
        mView!!.findViewById<View>(R.id.rl_pop_share)
        // Colors the whole inflated root view.
        mView!!.setBackgroundColor(color)
        return this
    }

    override fun onDismiss() {
    }

    /**
     * Acts as a toggle: calling it while the popup is showing hides it.
     */
    fun show() {
        if (mPopup!!.isShowing) {
            mPopup!!.dismiss()
        } else {
            mPopup!!.showAtLocation(mView, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Platform results reach ShareListener as follows: a result maps to onSuccess, a cancel maps
     * to a toast plus onCancel, and an error shows only a toast, so ShareListener gets no callback
     * for it.
     */
    private val shareListener: UMShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            mShareListener?.onSuccess()

        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show()
            t?.printStackTrace()
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show()
            mShareListener?.onCancel()
        }

        override fun onStart(share_media: SHARE_MEDIA?) {
            mShareListener?.onStart()
        }
    }

    companion object {
        val WECHAT = 1//"微信"
        val FRIEND = 2//"微信朋友圈"
        val QQ = 3//"QQ"
    }
}
