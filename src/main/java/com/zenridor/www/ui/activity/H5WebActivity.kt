/*
 * Hosts a web page in the Tencent X5 WebView, taking the URL and initial title from the TITLE and
 * URL intent extras. Each load sends platform and token headers, syncs cookies for the URL
 * beforehand, and saves them when a page finishes. A thin top bar tracks progress: once progress
 * reaches 80 it animates to 100 and fades out, and isContinue keeps later callbacks from
 * restarting that animation. Page titles replace the toolbar title, and any URL containing
 * submit.htm closes the screen. The back key walks web history first, and the lifecycle methods
 * pause, resume and finally tear down the WebView.
 */
package com.zenridor.www.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.utils.CookieHelper
import com.zenlelix.common.WebViewTopLoading
import com.zenlelix.observablewebview.ObservableScrollViewCallbacks
import com.zenlelix.observablewebview.ScrollState
import com.zenlelix.user.UserInfoManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_h5_web.*
import java.util.HashMap

/**
 * H5 网页加载
 */
class H5WebActivity : BaseToolBarActivity(), ObservableScrollViewCallbacks {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5_web)
        BaseToolBarActivity.addActivityStack(this)

        val title = intent.getStringExtra(TITLE)
        val url = intent.getStringExtra(URL)
        // Settings and the chrome client are applied before the first load; the WebViewClient is
        // attached inside load2Web.
        initWeb()
        setToolBarTitle(title)
        if (url != null)
            load2Web(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        val webSettings = webview1.settings
        webSettings.cacheMode = 0
        webSettings.databaseEnabled = true
        webSettings.useWideViewPort = true
        webSettings.javaScriptEnabled = true
        //开启 DOM storage API 功能
        webSettings.domStorageEnabled = true
        webSettings.builtInZoomControls = false
        webSettings.loadsImagesAutomatically = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webview1.setScrollViewCallbacks(this)
        webview1.loadUrl("javascript:showMessage('你好')")
        webview1.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {

                // Below 80 the bar simply follows the progress value. For example, 40 and then 70
                // set the bar to 40 and 70. The first value of 80 or more starts a 600 ms run to
                // 100; later values of 80 or more return early until onEnd clears the flag.
                if (newProgress >= 80) {
                    if (isContinue) return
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

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (!isEmpty(title)) {
                    setToolBarTitle(title)
                }
            }
        }
    }

    /**
     * True while the final progress animation is running; it is set in onProgressChanged and
     * cleared in that animation's onEnd.
     */
    private var isContinue = false

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun load2Web(url: String) {
        val headers = HashMap<String, String>()
        headers.put("platform", "1")
        // The token header is always sent, with an empty value when the user has no token.
        if (UserInfoManager.getInstance().getToken().length != 0) {
            headers.put("token", UserInfoManager.getInstance().getToken())
        }else{
            headers.put("token", "")

        }
        // Cookies are synced before loadUrl so the first request for this URL carries them.
        CookieHelper.syncCookie(this,url)
        webview1.loadUrl(url, headers)
        webview1.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

               mTopProgress.setVisibility(View.VISIBLE)
            }

            // Returning true stops the WebView from loading a URL that contains submit.htm and
            // closes the activity; every other URL returns false and loads in this view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if(url.contains("submit.htm")){
                    finish()
                    return  true
                }
                return false
            }

            // Hides the bar immediately, even if the fade from onProgressChanged is still running,
            // and stores the cookies for the finished URL.
            override fun onPageFinished(view: WebView, url: String) {
                mTopProgress.setVisibility(View.GONE)
                CookieHelper.saveCookie(this@H5WebActivity,url)
            }
        }
    }

    /**
     * Fades the bar from fully opaque to transparent over 500 ms, then sets it to GONE so it no
     * longer takes up layout space.
     */
    fun hideProgressWithAnim() {
        val dismissAnim = getDismissAnim(this)
        dismissAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                mTopProgress.setVisibility(View.GONE)
            }
        })
        mTopProgress.startAnimation(dismissAnim)
    }

    private fun getDismissAnim(context: Context): AnimationSet {
        val animationSet = AnimationSet(context, null)
        val alpha = AlphaAnimation(1.0f, 0.0f)
        alpha.duration = 500
        animationSet.addAnimation(alpha)
        return animationSet
    }

    companion object {
        /**
         * Intent extra keys that callers use to pass the toolbar title and the page URL.
         */
        var TITLE = "TITLE"
        var URL = "URL"
    }


    /**
     * These scroll callbacks are left empty and exist only to satisfy
     * ObservableScrollViewCallbacks.
     */
    override fun onDownMotionEvent() {

    }

    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {


    }

    override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Back goes to the previous web page while there is history; only without history does it
        // fall through to the default behavior.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (webview1.canGoBack()) {
                webview1.goBack()//返回上一页面
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Pauses this view and its timers while the activity is hidden; onResume restarts both in
        // the same pair.
        webview1.onPause()
        webview1.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        webview1.onResume()
        webview1.resumeTimers()
    }

    override fun onDestroy() {
        if (webview1 != null) {
            // Teardown order: blank the content, clear the cache and history, and detach the view
            // from its parent before calling destroy.
            webview1.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            // 清空缓存
            webview1.clearCache(true)
            webview1.clearHistory()
           (webview1.parent as ViewGroup).removeView(webview1)
            webview1.destroy()
        }
        super.onDestroy()

    }


}
