/*
 * Inflates a share panel with cancel, WeChat, WeChat Moments and QQ buttons into this
 * RelativeLayout and sends each platform tap to ShareManager. Before the user taps, callers set
 * either a text entity through setShareData or an image entity plus the isImg flag through
 * setShareImgEntity, and a UMShareListener. Each platform button first checks that the client app
 * is installed, then writes its SHARE_MEDIA into the chosen entity and calls share or shareImg.
 * show and dismiss toggle the visibility of the inflated root.
 */
package com.zenridor.www.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenridor.www.R
import com.zenridor.www.bs.ShareManager
import com.zenlelix.util.ToastUtil
import com.zenlelix.www.utils.AppInstallUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 自定义分享控件
 */
class ShareWidget(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * inflate with attachToRoot true returns the root it was given, so this holds the widget
     * itself and show/dismiss change the whole widget's visibility.
     */
    var mView: View? = null
    var isImg: Boolean = false
    //文字分享bean
    var shareEntity: ShareManager.ShareEntity? = null
    //图片分享bean
    var shareImgEntity: ShareManager.ShareImgEntity? = null

    init {
        mView = initView()
    }

    private fun initView(): View? {
        val view= LayoutInflater.from(context).inflate(R.layout.pop_share, this, true)
        val rlPopShare: RelativeLayout= view.findViewById(R.id.rl_pop_share);
        rlPopShare.setBackgroundColor(Color.TRANSPARENT)
        val tvCancle: TextView ?= view.findViewById(R.id.cancel)
        val wechatImg: ImageView = view.findViewById(R.id.wechat)
        val friendCircle: ImageView = view.findViewById(R.id.friendCircle)
        val qq: ImageView = view.findViewById(R.id.qq)

        // Hides the widget first, then reports SHARE_MEDIA.MORE to the listener as the cancelled
        // platform; the callback is skipped while no listener is set.
        tvCancle?.setOnClickListener {
            this@ShareWidget.dismiss()
            shareListener?.onCancel(SHARE_MEDIA.MORE)
        }
        wechatImg.setOnClickListener{
            if (!AppInstallUtils.isWeixinAvilible(context)){
                ToastUtil.show(this@ShareWidget.context, "请安装微信客户端")
                return@setOnClickListener
            }
            // isImg picks which entity is sent, and share_media is overwritten on every tap, so
            // the entity keeps the last platform chosen.
            if (isImg){
                shareImgEntity?.share_media = SHARE_MEDIA.WEIXIN
                // The widget's context must be an Activity, or this cast throws
                // ClassCastException.
                ShareManager.getInstance().shareImg(this@ShareWidget.context as Activity, shareImgEntity, shareListener)
            }else{
                shareEntity?.share_media = SHARE_MEDIA.WEIXIN
                ShareManager.getInstance().share(this@ShareWidget.context as Activity, shareEntity, shareListener)
            }
        }
        friendCircle.setOnClickListener{
            if (!AppInstallUtils.isWeixinAvilible(context)){
                ToastUtil.show(this@ShareWidget.context, "请安装微信客户端")
                return@setOnClickListener
            }
            if (isImg){
                shareImgEntity?.share_media = SHARE_MEDIA.WEIXIN_CIRCLE
                ShareManager.getInstance().shareImg(this@ShareWidget.context as Activity, shareImgEntity, shareListener)
            }else{
                shareEntity?.share_media = SHARE_MEDIA.WEIXIN_CIRCLE
                ShareManager.getInstance().share(this@ShareWidget.context as Activity, shareEntity, shareListener)
            }
        }
        qq.setOnClickListener{
            if (!AppInstallUtils.isQQClientAvailable(context)){
                ToastUtil.show(this@ShareWidget.context, "请安装QQ客户端")
                return@setOnClickListener
            }
            if (isImg){
                shareImgEntity?.share_media = SHARE_MEDIA.QQ
                ShareManager.getInstance().shareImg(this@ShareWidget.context as Activity, shareImgEntity, shareListener)
            }else{
                shareEntity?.share_media = SHARE_MEDIA.QQ
                ShareManager.getInstance().share(this@ShareWidget.context as Activity, shareEntity, shareListener)
            }
        }
        return view;
    }

    fun setShareData(shareEntity: ShareManager.ShareEntity){
        this.shareEntity = shareEntity
    }
    /**
     * This is the only place isImg changes, so calling setShareData alone does not switch back to
     * text sharing once it is true.
     */
    fun setShareImgEntity(shareEntity: ShareManager.ShareImgEntity, isImage: Boolean){
        this.shareImgEntity = shareEntity
        isImg = isImage
    }
    /**
     * Stays null until setShareInfoListener is called, and the null value is handed on to
     * ShareManager as is.
     */
    var shareListener: UMShareListener? = null
    fun setShareInfoListener(shareListener: UMShareListener) {
        this.shareListener = shareListener
    }

    /** 显示分享弹窗 */
    fun show() {
        // Only moves from GONE to VISIBLE, so a widget that is INVISIBLE stays that way.
        if (mView != null && mView!!.visibility == View.GONE) {
            mView?.visibility = View.VISIBLE
        }
    }

    /** 关闭分享弹窗 */
    fun dismiss() {
        // Only moves from VISIBLE to GONE, so calling it twice or on an INVISIBLE widget does
        // nothing.
        if (mView != null && mView!!.visibility == View.VISIBLE) {
            mView?.visibility = View.GONE
        }
    }

}
