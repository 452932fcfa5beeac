package com.zenridor.www.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.zenridor.www.BuildConfig
import com.zenridor.www.R
import com.zenridor.www.bs.ShareManager
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.entity.response.TokenAndDeviceIdBean
import com.zenridor.www.utils.AppSystemUtil
import com.zenridor.www.utils.H5Url
import com.zenlelix.common.ServerConfig
import com.zenlelix.common.WebViewTopLoading
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.GsonUtil
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_invite_share_web.*

import org.json.JSONObject

class InviteFriendWebActivity : BaseToolBarActivity() {

    /**
     * Default invite page address, used until onCreate reads the launching intent.
     */
    var webUrl: String? = ServerConfig.H5_URL + "H5/invite/#/inviteData"
    /**
     * Set by the page through the "interceptBack" bridge handler; while true, the back key and
     * share callbacks ask the page to close its share view instead of navigating, and each of
     * those paths clears the flag again.
     */
    private var isIntercept = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_share_web)
        addActivityStack(this)

        setToolBarTitle("邀请好友")

        // The extra is looked up under the companion's URL key; a missing or empty value falls
        // back to the default invite page.
        webUrl = intent.getStringExtra(InviteFriendWebActivity.URL)
        if (TextUtils.isEmpty(webUrl))
            webUrl = ServerConfig.H5_URL + "H5/invite/#/inviteData"

        // Runs after setContentView because the synthetic view properties below resolve against
        // the inflated layout.
        initView()
    }

    fun initView() {
        bwv_invite.loadUrl(webUrl)
        bwv_invite.defaultHandler = DefaultHandler()
        // JavaScript must be on for the bridge handlers registered below to receive calls from the
        // page.
        bwv_invite.settings.javaScriptEnabled = true
        bwv_invite.settings.javaScriptCanOpenWindowsAutomatically = true
        bwv_invite.settings.builtInZoomControls = false
        bwv_invite.settings.setSupportZoom(false)
        bwv_invite.settings.displayZoomControls = false
        bwv_invite.settings.setAppCacheEnabled(true)
        bwv_invite.settings.setDatabaseEnabled(true)
        bwv_invite.settings.setDomStorageEnabled(true)
        bwv_invite.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        bwv_invite.settings.setAllowFileAccess(true)

        bwv_invite.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress of 80 or more is treated as finished: the bar animates to 100 over 600
                // ms and then fades out. isContinue makes later callbacks such as 90 and 100
                // return early, so only one animation starts per load. For example, 50 sets the
                // bar to 50, 85 starts the animation, and 100 returns.
                if (newProgress >= 80) {
                    if (isContinue) {
                        return
                    }
                    mTopProgress.setCurProgress(100, 600, object : WebViewTopLoading.OnEndListener {
                        override fun onEnd() {
                            mTopProgress.setNormalProgress(100)
                            hideProgressWithAnim()
                            // Cleared only when the animation ends, so the next page load can
                            // start its own finishing animation.
                            isContinue = false
                        }
                    })
                    isContinue = true
                } else {
                    mTopProgress.setNormalProgress(newProgress)
                }
            }
        })

        bwv_invite.setWebViewClient(object : BridgeWebViewClient(bwv_invite) {
            override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
                // Shows the bar when a load begins; the super call keeps the bridge client's own
                // page-start handling.
                mTopProgress.visibility = View.VISIBLE
                super.onPageStarted(webView, s, bitmap)
            }

            override fun onPageFinished(webView: WebView?, s: String?) {
                super.onPageFinished(webView, s)

                // Hides the bar as soon as the page finishes, whether or not the fade has run.
                mTopProgress.visibility = View.GONE
            }
        })

        // ignore repeated token requests within one second
        var lastClickTime: Long = 0
        // lastClickTime is a local captured by this closure, so only this handler reads and writes
        // it. A call within 1000 ms of the last answered call gets no callback at all.
        bwv_invite.registerHandler("getToken", BridgeHandler { data, function ->
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                val bean = TokenAndDeviceIdBean()
                bean.deviceId = AppSystemUtil.getAndroidId(mContext)
                // Token, invite code and phone are sent only when the user is logged in and
                // H5Url.isServerPage accepts the current URL; otherwise the token is an empty
                // string. Device id and version are sent in both cases.
                if (isUserLogin() && H5Url.isServerPage(bwv_invite.url)) {
                    bean.token = UserInfoManager.getInstance().token
                    bean.inviteCode = UserInfoManager.getInstance().userInfo.inviteCode
                    bean.phone = UserInfoManager.getInstance().phone
                } else {
                    bean.token = ""
                }
                bean.version = BuildConfig.VERSION_NAME
                function.onCallBack(GsonUtil.toJsonStr(bean))
                // Stamped after responding, so the one-second window is measured from the last
                // answered call, not the last attempt.
                lastClickTime = System.currentTimeMillis()
            }
        })

        bwv_invite.registerHandler("selectTheImage", BridgeHandler { data, function ->
            val shareImageUrl = JSONObject(data).getString("shareImageUrl")
            sw_share.show()
            // The listener is set on each call so that share results reach shareListener.
            sw_share.setShareInfoListener(shareListener)
            val shareImgEntity = ShareManager.ShareImgEntity()
            shareImgEntity.imgByte = Base64.decode(shareImageUrl, Base64.DEFAULT)
            sw_share.setShareImgEntity(shareImgEntity, true);
        })

        bwv_invite.registerHandler("interceptBack", BridgeHandler { data, function ->
            val json = JSONObject(data)
            // Lets the page switch back-key interception on or off.
            isIntercept = json.getBoolean("isIntercept")
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled in order: page interception first, then web history, and only then the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isIntercept) {
                // Calls the page's closeShare function and clears the flag, so the next back press
                // navigates normally.
                bwv_invite.loadUrl("javascript:closeShare()")
                isIntercept = false
                sw_share.dismiss();
                return true
            }
            if (bwv_invite.canGoBack()) {
                bwv_invite.goBack()
                sw_share.dismiss();
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**隐藏带动画的进度条 */
    fun hideProgressWithAnim() {
        // Runs from the progress animation's end callback, so the fade follows the move to 100.
        val animation = getDismissAnim(mContext)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                mTopProgress.visibility = View.GONE
            }
        })
        mTopProgress.startAnimation(animation)
    }

    /**
     * 获取关闭的渐隐动画
     */
    private fun getDismissAnim(context: Context): AnimationSet {
        val dismiss = AnimationSet(context, null)
        val alpha = AlphaAnimation(1f, 0f)
        alpha.duration = 500 //持续时间为500ms
        dismiss.addAnimation(alpha)
        return dismiss
    }

    /**
     * Guards onProgressChanged so that only one finishing animation starts per load.
     */
    var isContinue = false

    override fun onPause() {
        super.onPause()

        bwv_invite.onPause()
        // pauseTimers acts on all WebViews in the process, not only this one; onResume turns them
        // back on.
        bwv_invite.pauseTimers()
    }

    override fun onResume() {
        super.onResume()

        bwv_invite.onResume()
        bwv_invite.resumeTimers()
    }

    /**
     * Share outcomes mirror the back key: a page-intercepted share view is closed by script, and
     * otherwise the WebView goes back.
     */
    private val shareListener = object : UMShareListener {
        override fun onResult(shareMedia: SHARE_MEDIA?) {
            if (isIntercept) {
                bwv_invite.loadUrl("javascript:closeShare()")
                isIntercept = false
                sw_share.dismiss();
            } else {
               if(bwv_invite.canGoBack()) {
                   bwv_invite.goBack()
                   sw_share.dismiss();
               }
            }
            Toast.makeText(this@InviteFriendWebActivity, "已分享", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(shareMedia: SHARE_MEDIA?) {
            if (isIntercept) {
                bwv_invite.loadUrl("javascript:closeShare()")
                isIntercept = false
                sw_share.dismiss();
            } else {
                if(bwv_invite.canGoBack()) {
                    bwv_invite.goBack()
                    sw_share.dismiss();
                } else {
                    // On cancel with no history left, the activity is closed.
                    finish()
                }
            }
        }

        override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
            Toast.makeText(this@InviteFriendWebActivity, "失败", Toast.LENGTH_SHORT).show()
            if (throwable != null) {
                throwable.printStackTrace()
            }
        }

        override fun onStart(shareMedia: SHARE_MEDIA?) {
            // Once sharing starts, the page's share view is closed so it is not still open when
            // the user returns.
            if (isIntercept) {
                bwv_invite.loadUrl("javascript:closeShare()")
                isIntercept = false
                sw_share.dismiss();
            }
        }
    }

    override fun onDestroy() {
        if (bwv_invite != null) {
            // Loads an empty page first so the current page stops before the cache and history are
            // cleared.
            bwv_invite.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            bwv_invite.clearCache(true)
            bwv_invite.clearHistory()

            (bwv_invite.getParent() as ViewGroup).removeView(bwv_invite)
            // The WebView is removed from its parent before destroy, since destroy is meant to be
            // called only after the view has left the view system.
            bwv_invite.destroy()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra key under which callers pass the page address to open.
         */
        var URL = "url"
    }
}
