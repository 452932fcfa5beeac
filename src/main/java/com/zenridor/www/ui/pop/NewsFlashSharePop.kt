/*
 * Shows a full-screen bottom popup that renders a news-flash item with an invite QR code and
 * shares a snapshot of it through ShareManager. Callers pass the item to setEntity, which fills
 * the text views and the QR image, then call show. A share button draws the news layout into a
 * bitmap, hands it to ShareManager with shareListener, and closes the popup. A successful share
 * posts a reward request for the item held in data, and a positive reward opens ShareRewardPop.
 */
package com.zenridor.www.ui.pop

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.zenridor.www.R
import com.zenridor.www.bs.ShareManager
import com.zenridor.www.entity.response.NewsFlashItemBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.utils.QRImageUtils
import com.zenlelix.common.ServerConfig
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.LogUtil
import com.zenlelix.util.ToastUtil
import com.zenlelix.www.utils.AppInstallUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import java.text.SimpleDateFormat
import java.util.LinkedHashMap

import org.json.JSONException
import org.json.JSONObject

class NewsFlashSharePop(context: Context) : PopupWindow.OnDismissListener {
    var context: Context = context
    var mView: View? = null
    var mHttp: MyAsyncHttpClient? = null
    var mPopup: PopupWindow? = null
    var data: NewsFlashItemBean? = null
    /**
     * Default invite link used for the QR code; setEntity replaces it with the logged-in user's
     * own non-empty inviteUrl.
     */
    var inviteUrl = ServerConfig.H5_URL + "H5/invite/#/download?inviteCode="
    var qrImage: ImageView? = null
    var tvTime: TextView? = null
    var tvTitle: TextView? = null
    var tvContent: TextView? = null
    /**
     * Holds the most recent share request; each button press builds a fresh entity, so earlier
     * bitmaps are not reused.
     */
    var shareImgEntity: ShareManager.ShareImgEntity? = null

    /**
     * Shared by all three share buttons, so every successful share, whatever the platform, leads
     * to the same reward request.
     */
    private var shareListener: UMShareListener

    init {
        mView = initView()
        mHttp = MyAsyncHttpClient(context)
        // MATCH_PARENT in both directions lets the popup content cover the whole window.
        mPopup = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mPopup?.animationStyle = R.style.popwin_anim_style
        mPopup?.isFocusable = true
        // A non-null background drawable together with isFocusable lets a touch outside the
        // content or a back press close the popup.
        mPopup?.setBackgroundDrawable(BitmapDrawable())
        mPopup?.setOnDismissListener(this)
        mPopup?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        shareListener = object : UMShareListener {
            override fun onResult(share_media: SHARE_MEDIA?) {
                ToastUtil.show(this@NewsFlashSharePop.context, "分享成功")
                // Reads data!!, so setEntity must have run before a share can succeed.
                requestShareReward()
            }

            override fun onCancel(share_media: SHARE_MEDIA?) {
                ToastUtil.show(this@NewsFlashSharePop.context, "取消分享")
            }

            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                ToastUtil.show(this@NewsFlashSharePop.context, "分享失败")
                throwable!!.printStackTrace()
            }

            override fun onStart(share_media: SHARE_MEDIA?) {
            }
        }
    }

    private fun initView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_news_flash_share, null)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val wechat = view.findViewById<ImageView>(R.id.wechat)
        val friendCircle = view.findViewById<ImageView>(R.id.friendCircle)
        val qq = view.findViewById<ImageView>(R.id.qq)
        val llNewsInfo = view.findViewById<LinearLayout>(R.id.ll_news_info)
        qrImage = view.findViewById(R.id.qrImage)

        tvTime = view.findViewById(R.id.time)
        tvTitle = view.findViewById(R.id.title)
        tvContent = view.findViewById(R.id.content)

        // Buttons that find no required client installed show a toast and leave the popup open;
        // otherwise the popup closes right after the share is handed off.
        cancel?.setOnClickListener { mPopup?.dismiss() }
        wechat.setOnClickListener {
            if (!AppInstallUtils.isWeixinAvilible(context)) {
                ToastUtil.show(context, "请安装微信客户端")
                return@setOnClickListener
            }
            shareImgEntity = ShareManager.ShareImgEntity()
            // The snapshot uses the layout's current size, so the popup must already be laid out
            // on screen when a button is pressed.
            shareImgEntity?.bitmap = createBitmap(llNewsInfo)
            if (shareImgEntity!!.bitmap == null) {
                ToastUtil.show(this@NewsFlashSharePop.context, "分享失败，请稍后再试")
                return@setOnClickListener
            }
            shareImgEntity?.share_media = SHARE_MEDIA.WEIXIN
            (ShareManager.getInstance()).shareImg((context as Activity), shareImgEntity, shareListener)
            mPopup?.dismiss()
        }
        friendCircle.setOnClickListener {
            if (!AppInstallUtils.isWeixinAvilible(context)) {
                ToastUtil.show(context, "请安装微信客户端")
                return@setOnClickListener
            }
            shareImgEntity = ShareManager.ShareImgEntity()
            shareImgEntity?.bitmap = createBitmap(llNewsInfo)
            if (shareImgEntity!!.bitmap == null) {
                ToastUtil.show(this@NewsFlashSharePop.context, "分享失败，请稍后再试")
                return@setOnClickListener
            }
            shareImgEntity?.share_media = SHARE_MEDIA.WEIXIN_CIRCLE
            (ShareManager.getInstance()).shareImg((context as Activity), shareImgEntity, shareListener)
            mPopup?.dismiss()
        }
        qq.setOnClickListener {
            if (!AppInstallUtils.isQQClientAvailable(context)) {
                ToastUtil.show(context, "请安装QQ客户端")
                return@setOnClickListener
            }
            shareImgEntity = ShareManager.ShareImgEntity()
            shareImgEntity?.bitmap = createBitmap(llNewsInfo)
            if (shareImgEntity!!.bitmap == null) {
                ToastUtil.show(this@NewsFlashSharePop.context, "分享失败，请稍后再试")
                return@setOnClickListener
            }
            shareImgEntity?.share_media = SHARE_MEDIA.QQ
            (ShareManager.getInstance()).shareImg((context as Activity), shareImgEntity, shareListener)
            mPopup?.dismiss()
        }
        return view!!
    }

    private fun requestShareReward() {
        val params = LinkedHashMap<String, String>()
        // The type value "1" and the news id identify this share to the reward endpoint.
        params["type"] = "1"
        params["newsId"] = "${data!!.id}"
        mHttp!!.postJson(HttpUrl.getShareReward, 0, GsonUtil.toJsonStr(params), object : HttpCallback {
            override fun success(message: String) {
                try {
                    val jsonObject = JSONObject(message)
                    // The reward popup appears only when toolNum is present and greater than zero:
                    // 2.0 shows it, 0.0 does not, and a malformed response is silently ignored.
                    if (jsonObject.has("toolNum")) {
                        val num = jsonObject.getDouble("toolNum")
                        if (num > 0) {
                            ShareRewardPop(context).setNum(num).show()
                        }
                    }
                } catch (ignore: JSONException) {
                }
            }

            // Returning false leaves the failure to MyAsyncHttpClient's default handling; the user
            // is never told that the reward request failed.
            override fun fail(code: Int, msg: String?): Boolean {
                return false
            }
        })
    }

    fun setEntity(data: NewsFlashItemBean) {
        this.data = data
        // pubTime must match this ISO-like pattern with milliseconds, or parse throws
        // ParseException. The output adds the weekday name in the default locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm EEEE")
        tvTime!!.text = format.format(sdf.parse(data.pubTime))
        tvTitle!!.text = data.title
        tvContent!!.text = data.content
        // The QR image is square, wh by wh pixels, where wh is the pixel size of the dp100
        // dimension on this device.
        val wh = context.resources.getDimensionPixelSize(R.dimen.dp100)
        if (UserInfoManager.getInstance().isLogin) {
            val url = UserInfoManager.getInstance().userInfo.inviteUrl
            if (!TextUtils.isEmpty(url)) {
                inviteUrl = url
            }
        }
        qrImage!!.setImageBitmap(QRImageUtils.createQRImage(inviteUrl, wh, wh, null))
    }

    /**
     * Toggles the popup: a second call while it is visible closes it. It is not shown once the
     * host Activity is finishing, which avoids attaching a window to a closing screen.
     */
    fun show() {
        if (mPopup?.isShowing as Boolean) {
            mPopup?.dismiss()
        } else {
            if ((context as Activity).isFinishing) {
                return
            }
            mPopup?.showAtLocation(mView, Gravity.BOTTOM, 0, 0)
        }
    }

    override fun onDismiss() {
        LogUtil.i("NewsFlashSharePop", "onDismiss")
        mPopup?.dismiss()
    }

    /**
     * Each call allocates a new ARGB_8888 bitmap at four bytes per pixel, so a 1080 by 1600 layout
     * takes 6,912,000 bytes.
     */
    private fun createBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        // Painting white first gives the image a solid background wherever the layout itself is
        // transparent.
        c.drawColor(Color.WHITE)
        view.draw(c)
        return bitmap
    }

    companion object {
        val WECHAT = 1
        val FRIEND = 2
        val QQ = 3
    }
}
