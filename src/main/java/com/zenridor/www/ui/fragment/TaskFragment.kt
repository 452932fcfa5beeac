/*
 * Hosts a web page in a JS-bridge WebView, showing a top progress bar while pages load and
 * exposing named handlers the page can call to open detail pages, open login, show a share popup,
 * or fetch the device id and session token. The page address comes from the fragment arguments set
 * by newInstance. onViewCreated registers with EventBus, hooks the back key, then configures and
 * loads the WebView. The isContinue flag is shared between the progress callback and the fade-out
 * so the finishing animation starts once per load. onPause and onResume pause and resume the
 * WebView, and onDestroyView tears it down and unregisters from EventBus.
 */
package com.zenridor.www.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.graphics.Bitmap
import android.support.annotation.RequiresApi
import android.webkit.WebResourceRequest

import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.zenridor.www.BuildConfig
import com.zenridor.www.R
import com.zenridor.www.bs.ShareManager
import com.zenridor.www.bs.baseview.BaseFragment
import com.zenridor.www.entity.HideBottomBarEvent
import com.zenridor.www.entity.response.TokenAndDeviceIdBean
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.ui.activity.CodeLoginActivity
import com.zenridor.www.ui.pop.SharePop
import com.zenridor.www.utils.AppSystemUtil
import com.zenridor.www.utils.H5Url
import com.zenlelix.bean.LoginEvent
import com.zenlelix.common.WebViewTopLoading
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.GsonUtil

import kotlinx.android.synthetic.main.fragment_task.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class TaskFragment : BaseFragment() {
    var isClick = false
    /**
     * Filled from the "url" argument in onViewCreated and logged again whenever a LoginEvent
     * arrives.
     */
    var url: String = ""
    /**
     * True from the moment progress first reaches 80 until the bar's end callback runs, so further
     * progress updates in that window are ignored.
     */
    var isContinue = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    companion object {
        /**
         * Stores the address under the "url" key, which onViewCreated reads back with a non-null
         * assertion, so the fragment expects to be created through this factory.
         */
        fun newInstance(url: String): TaskFragment {
            val frag = TaskFragment()
            val b = Bundle()
            b.putString("url", url)
            frag.arguments = b
            return frag
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the isRegistered check and unregister in onDestroyView.
        EventBus.getDefault().register(this)
        onKeyDownListener()
        url = arguments!!.getString("url")
        loadView(url)
        initListener()
    }

    private fun initListener() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadView(url: String) {
        Log.e("webview",url)
        webview1.loadUrl(url)
        webview1.defaultHandler = DefaultHandler()
        // JavaScript has to be on for the page to reach the bridge handlers registered further
        // down.
        webview1.settings.javaScriptEnabled = true
        webview1.settings.javaScriptCanOpenWindowsAutomatically = true
        webview1.settings.builtInZoomControls = false
        webview1.settings.setSupportZoom(false)
        webview1.settings.displayZoomControls = false
        // App cache, database and DOM storage let the page keep local state between loads.
        webview1.settings.setAppCacheEnabled(true)
        webview1.settings.databaseEnabled = true
        webview1.settings.domStorageEnabled = true
        webview1.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webview1.settings.allowFileAccess = true

        webview1.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (title?.isNotEmpty() == true) {

                }
            }

            // Progress below 80 goes straight to the bar; at 80 or more the bar is driven to 100
            // with a duration argument of 600. Example: updates 30, 60, 85, 100 give two normal
            // updates, then 85 starts the finish and sets isContinue, and 100 returns early.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (mTopProgress != null) {
                    if (newProgress >= 80) {
                        if (isContinue) {
                            return
                        }
                        mTopProgress.setCurProgress(100, 600, object : WebViewTopLoading.OnEndListener {
                            // Fades the bar out and clears isContinue so the next page load can
                            // trigger the finish again.
                            override fun onEnd() {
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
        }

        webview1.webViewClient = object : BridgeWebViewClient(webview1) {
            // Shows the bar at each page start and lets hideEditButton check whether the new
            // address is the task list.
            override fun onPageStarted(view: WebView?, url1: String?, favicon: Bitmap?) {

                if (mTopProgress != null) {

                    mTopProgress.visibility = View.VISIBLE
                }

                url1!!.let { hideEditButton(it) }
                Log.i("onPageStarted", url1)
                super.onPageStarted(view, url1, favicon)
            }

            @SuppressLint("LongLogTag")
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            // Hides the bar as soon as the page finishes, independently of any fade started from
            // onProgressChanged.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                //隐藏进度条
                if (mTopProgress != null) {
                    mTopProgress.visibility = View.GONE
                }


            }


        }


        // Each handler keeps its own timestamp captured by its lambda, so calls to one handler
        // less than 1000 ms apart are dropped while different handlers never block each other.
        // Example: goHome at 5000 posts, at 5600 is ignored, at 6100 posts again.
        var lastClickTime1 = 0L;
        webview1.registerHandler("goHome") { data, function ->
            if ((System.currentTimeMillis() - lastClickTime1) > 1000) {
                EventBus.getDefault().post(HideBottomBarEvent(1))
                lastClickTime1 = System.currentTimeMillis()
            }

        }


        var lastClickTime = 0L;
        webview1.registerHandler("goToDetail") { data, function ->
            val json: JSONObject = JSONObject(data)
            if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                // Without a "url" key nothing opens, yet the timestamp below is still updated, so
                // another call within a second is also dropped.
                if (json.has("url")) {
                    val intent = Intent(mContext, BridgeWebActivity::class.java)
                    intent.putExtra(BridgeWebActivity.TITLE, "任务详情")
                    intent.putExtra(BridgeWebActivity.URL, json.getString("url"))
                    startActivity(intent)
                }
                lastClickTime = System.currentTimeMillis()
            }

        }

        // Not throttled; answers through the bridge callback with the bean serialised to JSON.
        // Device id and version are always filled; token, invite code and phone only when the user
        // is logged in and the current page passes H5Url.isServerPage.
        webview1.registerHandler("getToken") { data, function ->
            val tokenAndDeviceIdBean = TokenAndDeviceIdBean()
            tokenAndDeviceIdBean.deviceId = AppSystemUtil.getAndroidId(context)
            if (isUserLogin() && H5Url.isServerPage(webview1.url)) {
                tokenAndDeviceIdBean.token =  UserInfoManager.getInstance().token
                tokenAndDeviceIdBean.inviteCode = UserInfoManager.getInstance().getUserInfo().inviteCode
                tokenAndDeviceIdBean.phone = UserInfoManager.getInstance().phone
            } else {
                // Only the token is set here; invite code and phone keep whatever the bean starts
                // with.
                tokenAndDeviceIdBean.token = ""
            }
            tokenAndDeviceIdBean.version = BuildConfig.VERSION_NAME
            function.onCallBack(GsonUtil.toJsonStr(tokenAndDeviceIdBean))
        }
        var lastClickTime2 = 0L;
        // The page's data is ignored; the handler only opens CodeLoginActivity.
        webview1.registerHandler("goToLogin") { data, function ->
            if ((System.currentTimeMillis() - lastClickTime2) > 1000) {
                val intent = Intent(mContext, CodeLoginActivity::class.java)
                startActivity(intent)
                lastClickTime2 = System.currentTimeMillis()
            }

        }
        var lastClickTime3 = 0L;
        webview1.registerHandler("ADPopShareWindow") { data, function ->
            if ((System.currentTimeMillis() - lastClickTime3) > 1000) {
                Log.e("地址", GsonUtil.toJsonStr(data))
                // shareMessage, title and image are read with getString, which throws
                // JSONException when a key is missing, and that happens before lastClickTime3 is
                // updated.
                val json: JSONObject = JSONObject(data)
                val shareUrl = json.getString("shareMessage")
                val title = json.getString("title")
                val imageUrl = json.getString("image")
                // The same description text is used for every share, whatever the page sends.
                val share_desc = "快来加入,点击有豪礼!"
                val shareEntity = ShareManager.ShareEntity()
                shareEntity.title = title
                shareEntity.shareUrl = shareUrl
                shareEntity.imageurl = imageUrl
                shareEntity.content = share_desc

                SharePop(mContext)
                    .setShareData(shareEntity)
                    .show()
                lastClickTime3 = System.currentTimeMillis()
            }

        }
        var lastClickTime4 = 0L;
        // Opens BridgeWebActivity with the title and url taken from the page's data.
        webview1.registerHandler("gotoThirdAD") { data, function ->
            val json: JSONObject = JSONObject(data)
            if ((System.currentTimeMillis() - lastClickTime4) > 1000) {
                val titleStr = json.getString("title")
                val urlStr = json.getString("url")
                val intent = Intent(mContext, BridgeWebActivity::class.java)
                intent.putExtra(BridgeWebActivity.TITLE, titleStr)
                intent.putExtra(BridgeWebActivity.URL, urlStr)
                startActivity(intent)
                lastClickTime4 = System.currentTimeMillis()
            }

        }

    }

    /**
     * Plain substring match, so any address containing that path, with any host or query, posts
     * the event; other addresses post nothing.
     */
    fun hideEditButton(url: String) {
        if (url.contains("H5/ads/#/taskList")) {
            EventBus.getDefault().post(HideBottomBarEvent(1))

        }
    }

    /**
     * 隐藏进度条
     */
    fun hideProgressWithAnim() {
        // Fills the bar to 100, then fades it over 500 ms; visibility becomes GONE only in
        // onAnimationEnd, so the bar keeps its space during the fade.
        if (mTopProgress != null) {
            mTopProgress.setNormalProgress(100)
        }
        //设置动画
        val animation = getDismissAnim(mContext)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                if (mTopProgress != null) {
                    mTopProgress.visibility = View.GONE
                }

            }
        })
        if (mTopProgress != null) {
            mTopProgress.startAnimation(animation)
        }

    }

    /**
     * A new set holding one alpha animation from 1 to 0 over 500 ms is built per call, so each
     * fade gets its own listener.
     */
    private fun getDismissAnim(context: Context): AnimationSet {
        val dismiss = AnimationSet(context, null)
        val alpha = AlphaAnimation(1f, 0f)
        alpha.duration = 500
        dismiss.addAnimation(alpha)
        return dismiss
    }

    private fun onKeyDownListener() {
        // On ACTION_DOWN of the back key with history available, the WebView goes back and the
        // event is consumed; otherwise false leaves the key to the host's normal handling.
        webview1.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event!!.getAction() == KeyEvent.ACTION_DOWN && webview1.canGoBack()) { //表示按返回键 时的操作
                        webview1.goBack()   //后退
                        return true    //已处理
                    }
                }
                return false
            }
        })
    }

    /**
     * Delivered on the main thread; it only logs the current address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: LoginEvent) {
        (Log.i("地址", url))
    }

    override fun onPause() {
        super.onPause()
        webview1.onPause()
        // pauseTimers is process-wide, so JavaScript timers of every WebView stay stopped until
        // resumeTimers runs in onResume.
        webview1.pauseTimers()

    }

    override fun onResume() {
        super.onResume()
        webview1.onResume()
        webview1.resumeTimers()
    }

    override fun onDestroyView() {

        if (webview1 != null) {

            // Blanking the page first stops the current content before the cache and history are
            // cleared.
            webview1.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview1.clearCache(true);
            webview1.clearHistory();
            webview1.removeAllViews();
            // The WebView is removed from its parent before destroy, and all of this happens
            // before super.onDestroyView.
            val parent: ViewGroup = webview1.getParent() as ViewGroup;
            parent.removeView(webview1);
            webview1.destroy();

        }
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }
}
