/*
 * Shows a recharge web page in a bridge-enabled WebView and answers two JavaScript bridge calls
 * from it. onCreate reads the url, coinId and coinName extras, then initView loads the page, sets
 * the WebView options, ties a top progress bar to page loading and registers the handlers.
 * initListener makes the back button step through WebView history before closing. "getToken"
 * replies with a JSON map of device id, coin fields and, conditionally, phone and token, while
 * "RechargeSuccess" posts a RefreshIconEvent and finishes; the lifecycle overrides pause, resume
 * and finally tear down the WebView.
 */
package com.zenridor.www.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenridor.www.entity.event.RefreshIconEvent
import com.zenridor.www.utils.H5Url
import com.zenlelix.common.WebViewTopLoading
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.AppUtil
import com.zenlelix.util.GsonUtil

import kotlinx.android.synthetic.main.activity_recharge_web.*
import org.greenrobot.eventbus.EventBus

class RechargeWebActivity : BaseActivity() {
    /**
     * True while the bar is animating to 100, so further progress reports of 80 or more don't
     * start the animation again.
     */
    private var isContinue  = false
    var title = ""
    var url = ""
    var coinId = ""
    var coinName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_web)

        // These extras feed initView and the getToken reply; coinId and coinName are sent back to
        // the page unchanged.
        url = intent.getStringExtra("url")
        coinId = intent.getStringExtra("coinId")
        coinName = intent.getStringExtra("coinName")
        addActivityStack(this)
        initView(url)
        initListener()
    }



    private fun initListener() {
        back.setOnClickListener {
            // Back steps through the page's own history first; only when none is left does the
            // activity close.
            if (webview1.canGoBack()){
                webview1.goBack()
            }else{
                finish()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView(url: String) {
        Log.e("webview", url)
        //绑定链接，这一步是加载网页
        webview1.loadUrl(url)
        // DefaultHandler answers bridge messages that name no registered handler.
        webview1.setDefaultHandler(DefaultHandler())

        webview1.settings.javaScriptEnabled = true
        //允许js弹出窗口
        webview1.settings.javaScriptCanOpenWindowsAutomatically = true
        //扩大比例的缩放
        webview1.settings.builtInZoomControls = false
        //是否支持手势缩放.默认值 true
        webview1.settings.setSupportZoom(false)
        //是否显示缩放按钮.默认值 true
        webview1.settings.displayZoomControls = false

        webview1.settings.setAppCacheEnabled(true)
        webview1.settings.databaseEnabled = true
        webview1.settings.domStorageEnabled = true
        webview1.settings.domStorageEnabled = true
        webview1.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webview1.settings.allowFileAccess = true   //设置可以访问文件

        webview1.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A null or empty title is ignored, so the header keeps its previous text.
                if (title == null || title.isEmpty()) return
                titleTop.text = title
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress below 80 is shown as reported; at 80 or more the bar animates to 100
                // over 600 ms and then fades out. For reports of 85 then 95, 85 starts the
                // animation and sets isContinue, and 95 returns early. onEnd clears the flag for
                // the next load.
                if (newProgress >= 80) {
                    if (isContinue)
                        return
                    mTopProgress.setCurProgress(100, 600, object : WebViewTopLoading.OnEndListener {
                        override fun onEnd() {
                            mTopProgress.setNormalProgress(100)
                            hideProgressWithAnim()
                            isContinue = false
                        }
                    })
                    isContinue = true
                } else {
                    mTopProgress.setNormalProgress(newProgress)
                }
            }
        }

        webview1.webViewClient = object : BridgeWebViewClient(webview1) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The bar is shown again for every new load; onPageFinished hides it, which can
                // happen before the fade started in onProgressChanged has ended.
                mTopProgress.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mTopProgress.visibility = View.GONE
            }
        }

        webview1.registerHandler("getToken", object : BridgeHandler {
            private var lastClickTime1 = 0L

            override fun handler(data: String?, function: CallBackFunction?) {
                // A call within 500 ms of the last answered call is dropped without invoking the
                // callback, so the page gets no reply for it. With calls at 0 ms and 300 ms, only
                // the first is answered.
                if (System.currentTimeMillis() - lastClickTime1 > 500) {
                    val map: MutableMap<String, String> = mutableMapOf()
                    val phone = UserInfoManager.getInstance().phone
                    // The phone and token go only to a page on the app's own server (H5Url.isServerPage).
                    val serverPage = H5Url.isServerPage(webview1.url)
                    // A missing phone or a page off the server gives an empty string rather than
                    // dropping the key, so the reply always carries all five keys.
                    map["phone"] = if (phone.isEmpty() || !serverPage) "" else UserInfoManager.getInstance().getPhone()
                    //设备唯一的id
                    val imei = AppUtil.getImei(mContext)
                    map["deviceId"] = imei
                    val token = UserInfoManager.getInstance().token
                    map["token"] = if (token.isEmpty() || !serverPage) "" else UserInfoManager.getInstance().getToken()

                    map["coinId"] = coinId
                    map["coinName"] = coinName

                    function!!.onCallBack(GsonUtil.toJsonStr(map))

                    // The timestamp is set only after a reply, so the window counts from the last
                    // answered call.
                    lastClickTime1 = System.currentTimeMillis()
                }
            }

        })

        webview1.registerHandler("RechargeSuccess", object : BridgeHandler {
            private var lastClickTime3 = 0L

            override fun handler(data: String?, function: CallBackFunction?) {
                // The same debounce with a 1000 ms window; the event is posted before the activity
                // closes.
                if (System.currentTimeMillis() - lastClickTime3 > 1000) {
                    EventBus.getDefault().post(RefreshIconEvent())
                    finish()
                    lastClickTime3 = System.currentTimeMillis()
                }
            }
        })

    }
    /**
     * 隐藏progressbar 时加动画
     */
    fun hideProgressWithAnim(){
        // Fades the bar out and sets it GONE when the fade ends, so it stops taking layout space.
        val dismissAnimation = getDismissAnim(mContext)
        dismissAnimation.setAnimationListener(object :Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                mTopProgress.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        mTopProgress.startAnimation(dismissAnimation)
    }
    private fun getDismissAnim(context: Context): AnimationSet {
        // The set holds one alpha animation from opaque to transparent, whose 500 ms duration sets
        // the length of the fade.
        val dismissAnimationSet = AnimationSet(context, null)
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 500
        dismissAnimationSet.addAnimation(alphaAnimation)
        return dismissAnimationSet
    }
    override fun onPause() {
        super.onPause()
        webview1.onPause()
        // pauseTimers acts on every WebView in the process, and onResume undoes it with
        // resumeTimers.
        webview1.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        webview1.onResume()
        webview1.resumeTimers()
    }

    override fun onDestroy() {
            if (webview1 != null) {
                // A blank page is loaded and cache and history are cleared; the view is then
                // detached from its parent before destroy, which expects a WebView no longer in
                // the view hierarchy.
                webview1.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                webview1.clearCache(true)
                webview1.clearHistory()

                (webview1.parent as ViewGroup).removeView(webview1)
                webview1.destroy()
            }
        super.onDestroy()
    }
}
