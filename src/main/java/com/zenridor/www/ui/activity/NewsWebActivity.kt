/*
 * Displays a news article in a WebView, with a top progress bar, a share action in the toolbar and
 * back-key navigation through the page history. onCreate reads the target address from the intent,
 * configures the WebView through initWeb and then calls load2Web, which sends platform and token
 * headers and installs the client that closes the screen when the page navigates to a submit
 * address. The progress bar is driven both by the chrome client, which animates it out once
 * loading passes 80 percent, and by the page start and finish callbacks. Lifecycle methods pause,
 * resume and finally tear down the WebView.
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
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenridor.www.R
import com.zenridor.www.bs.ShareManager
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.ui.pop.SharePop
import com.zenlelix.common.WebViewTopLoading
import com.zenlelix.user.UserInfoManager
import kotlinx.android.synthetic.main.activity_news_web.*

class NewsWebActivity : BaseToolBarActivity() {

    // Intent extra keys: URL is read on creation, the other three only when the share action is
    // tapped.
    companion object{
        var URL = "URL"
        var CONTENT = "content"
        var TITLE = "title"
        var IMAGEURL = "imageurl"
    }

    var url: String? = null
    // Set while the closing progress animation runs so later progress callbacks at or above 80 do
    // not start it again; cleared when the animation ends.
    private var isContinue: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_web)
        addActivityStack(this)
        url = intent.getStringExtra(URL)
        initWeb()

        setToolBarTitle("资讯")
        setSettingIcon(R.drawable.ic_share)

        if (url != null) {
            load2Web(url)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        val webSettings = bwv_news.settings
        webSettings.cacheMode = WebSettings.LOAD_NORMAL
        webSettings.setDatabaseEnabled(true)
        webSettings.useWideViewPort = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.builtInZoomControls = false
        webSettings.loadsImagesAutomatically = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        bwv_news.loadUrl("javascript:showMessage('你好')")
        bwv_news!!.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // From 80 onward the bar is animated to full instead of tracking real progress;
                // for example callbacks of 85 and 100 arriving after 80 return early while
                // isContinue is true.
                if (newProgress >= 80) {
                    if (isContinue) {
                        return
                    }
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
                // Pages without a title keep the current toolbar title.
                if (!isEmpty(title)) {
                    setToolBarTitle(title)
                }
            }
        })
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun load2Web(url: String?) {
        val extraHeaders = HashMap<String, String>()
        extraHeaders["platform"] = "1"

        // The token header is always sent, as an empty string when no user token is stored.
        if (UserInfoManager.getInstance().token.length != 0) {
            extraHeaders["token"] = UserInfoManager.getInstance().token
        } else {
            extraHeaders["token"] = ""
        }

        bwv_news.loadUrl(url, extraHeaders)

        bwv_news.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mTopProgress.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Any address containing submit.htm ends the screen instead of loading; everything
                // else loads inside the WebView.
                if (url.contains("submit.htm")) {
                    finish()
                    return true
                } else return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Hides the bar at once, which can happen before the fade-out started by
                // hideProgressWithAnim has finished.
                mTopProgress.visibility = View.GONE
            }
        })
    }

    internal fun hideProgressWithAnim() {
        val dismissAnim = getDismissAnim(this)
        dismissAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                mTopProgress.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        mTopProgress.startAnimation(dismissAnim)
    }

    // A single fade from fully opaque to transparent over 500 ms; the bar stays in place until
    // onAnimationEnd hides it.
    private fun getDismissAnim(context: Context): AnimationSet {
        val set = AnimationSet(context, null)
        val alpha = AlphaAnimation(1f, 0f)
        alpha.duration = 500
        set.addAnimation(alpha)
        return set
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back steps through the WebView history first and falls through to the default handling
        // only when there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // 表示按返回键 时的操作
            if (bwv_news.canGoBack()) {
                bwv_news.goBack()   //后退
                return true
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setOnSettingClick() {
        super.setOnSettingClick()
        val shareEntity = ShareManager.ShareEntity()
        shareEntity.content = intent.getStringExtra(CONTENT)
        shareEntity.title = intent.getStringExtra(TITLE)
        shareEntity.imageurl = intent.getStringExtra(IMAGEURL)
        // Shares the address received in the intent, not the page currently shown after in-page
        // navigation.
        shareEntity.shareUrl = url
        SharePop(this).setShareData(shareEntity).show()
    }

    override fun onPause() {
        super.onPause()
        // pauseTimers affects JavaScript timers of all WebViews in the process, so the
        // resumeTimers call in onResume is needed to restart them.
        bwv_news.onPause()
        bwv_news.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        bwv_news.onResume()
        bwv_news.resumeTimers()
    }

    override fun onDestroy() {
        if (bwv_news != null) {
            // The WebView is blanked, cleared and detached from its parent before destroy, so it
            // is no longer part of the view hierarchy when released.
            bwv_news.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            bwv_news.clearCache(true)
            bwv_news.clearHistory()
            (bwv_news.parent as ViewGroup).removeView(bwv_news)
            bwv_news.destroy()
        }
        super.onDestroy()
    }

}
