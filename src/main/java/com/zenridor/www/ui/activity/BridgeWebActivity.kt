/*
 * Hosts a web page in a toolbar activity and lets the page call into the app through a JavaScript
 * bridge. The title and URL come from the launching intent; the WebView is configured, cookies are
 * synced, the page is loaded and named handlers are registered for it. Those handlers return login
 * and device data, open login, auth or nested copies of this activity, show share pops, and run a
 * permission-gated video ad whose close result goes back to the page. File uploads go from
 * onShowFileChooser through SelectPhotoDialog to onActivityResult, which answers and clears the
 * stored callback. The isIntercept flag, set by the page, makes back presses and share events call
 * the page's closeShare() instead of navigating.
 */
package com.zenridor.www.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.zenridor.www.BuildConfig
import com.zenridor.www.R
import com.zenridor.www.bs.ShareManager
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.entity.event.RefreshWalletBean
import com.zenridor.www.entity.event.SwitchFragmentEvent
import com.zenridor.www.entity.response.TokenAndDeviceIdBean
import com.zenridor.www.ui.pop.SelectPhotoDialog
import com.zenridor.www.ui.pop.SharePop
import com.zenridor.www.utils.AppSystemUtil
import com.zenridor.www.utils.CookieHelper
import com.zenridor.www.utils.H5Url
import com.zenridor.www.utils.TTAdvertiseManager
import com.zenlelix.common.WebViewTopLoading
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.JumpPermissionManagement
import com.zenlelix.util.LogUtil

import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.activity_my_center_web.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class BridgeWebActivity : BaseToolBarActivity() {

    /**
     * Intent extra keys for the title and URL; the handlers below use them to launch nested copies
     * of this activity.
     */
    companion object {
        var TITLE = "title"
        var URL = "url"
    }
    var title = ""
    var url=""
    /**
     * Kept so onRequestPermissionsResult can forward permission results to the dialog opened by
     * the latest file chooser.
     */
    var dialog: SelectPhotoDialog? =null
    /**
     * Pending file chooser callback from the page; every path that answers it also sets it to
     * null, so a later result cannot answer it twice.
     */
    var filePathCallback1: ValueCallback<Array<Uri?>?>? = null
    /**
     * True while the end-of-load animation runs, so further progress reports of 80 or more do not
     * start it again.
     */
    var isContinue = false
    /**
     * Set by the page through interceptBack; while true, the back key and share pop events call
     * closeShare() on the page and then clear it.
     */
    var isIntercept =false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_center_web)

        title = intent.getStringExtra(TITLE)

        url = intent.getStringExtra(URL)
        addActivityStack(this)
        setToolBarTitle(title)

        initView(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView(url: String) {
        Log.e("webview", url)
        // Answers page calls whose handler name is not registered below.
        webview1.setDefaultHandler(DefaultHandler())
        webview1.settings.javaScriptEnabled = true
        webview1.settings.javaScriptCanOpenWindowsAutomatically = true
        webview1.settings.setBuiltInZoomControls(false)
        webview1.settings.setSupportZoom(false) // 不支持缩放

        webview1.settings.setDisplayZoomControls(false) // 不显示缩放控件
        webview1.settings.setAppCacheEnabled(true)
        webview1.settings.setDatabaseEnabled(true)
        webview1.settings.setDomStorageEnabled(true)
        webview1.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webview1.settings.allowContentAccess = true
        webview1.settings.allowFileAccess = false
        webview1.settings.setAllowFileAccessFromFileURLs(false)
        webview1.settings.setAllowUniversalAccessFromFileURLs(false)
        // Cookies are synced before loadUrl so the first request carries them; onPageFinished
        // saves them back afterwards.
        CookieHelper.syncCookie(this, url)
        webview1.loadUrl(url)
        webview1.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri?>?>,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // A new dialog is made on every chooser request; its cancel path answers null so
                // the page's file input is released.
                dialog = SelectPhotoDialog(mContext)
                dialog?.setActivity(this@BridgeWebActivity)
                dialog?.setCallBack(object : SelectPhotoDialog.CallBack{
                    override fun cancel() {

                        filePathCallback1?.onReceiveValue(null)
                        filePathCallback1 = null
                    }
                })
                dialog?.show()
                filePathCallback1 = filePathCallback
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                title?.length
            }

            // Below 80 the bar follows real progress; at 80 or more it animates to 100 over 600 ms
            // and then fades out, so reports of 85, 90 and 100 start only one animation.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress >= 80) {
                    if (isContinue){return}
                    mTopProgress.setCurProgress(100, 600, object :WebViewTopLoading.OnEndListener{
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
        webview1.webViewClient = object :BridgeWebViewClient(webview1) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                mTopProgress.setVisibility(View.VISIBLE)
                super.onPageStarted(view, url, favicon)
            }

            // The bar is hidden at once here, and cookies for the finished URL are stored.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mTopProgress.setVisibility(View.GONE)
                CookieHelper.saveCookie(this@BridgeWebActivity, url)
            }
        }
        // Each handler below keeps its own timestamp in a local captured by its lambda; a call
        // within 1000 ms of the last handled one is dropped, e.g. handled at t, ignored at t+400,
        // handled at t+1200. A dropped getToken call never gets a callback.
        var lastTokenTime=0L
       webview1.registerHandler("getToken", BridgeHandler { data, function ->
           if (System.currentTimeMillis()-lastTokenTime> 1000){

                    // Device id and version are always sent; token, invite code and phone only
                    // when the user is logged in and H5Url.isServerPage accepts the current page,
                    // otherwise the token is an empty string.
                    val bean = TokenAndDeviceIdBean()
                    bean.setDeviceId(AppSystemUtil.getAndroidId(mContext))
                    if (isUserLogin() && H5Url.isServerPage(webview1.url)){
                        bean.setToken(UserInfoManager.getInstance().token)
                        bean.setInviteCode(UserInfoManager.getInstance().userInfo.inviteCode)
                        bean.setPhone(UserInfoManager.getInstance().phone)
                    }else{
                        bean.setToken("")
                    }
                    bean.setVersion(BuildConfig.VERSION_NAME)

                    function.onCallBack(GsonUtil.toJsonStr(bean))
                    lastTokenTime = System.currentTimeMillis()
                    LogUtil.e("BridgeWebView", System.currentTimeMillis().toString())
           }

        })
        var lastLoginTime=0L
        // Opens CodeLoginActivity, using the same 1000 ms guard.
        webview1.registerHandler("goToLogin"
        ) { s, _ ->
            if (System.currentTimeMillis()-lastLoginTime> 1000){
                startActivity(Intent(mContext, CodeLoginActivity::class.java))
                lastLoginTime = System.currentTimeMillis()
            }

        }
        var lastShareTime=0L
        // The payload may hold shareMessage (with title and image) and/or orderNo (with deviceId);
        // each key found shows its own SharePop, so both can appear for one call.
        webview1.registerHandler("ADPopShareWindow"
        ) { s, _ ->
            if (System.currentTimeMillis()-lastShareTime> 1000){
                val json = JSONObject(s)
                if (json.has("shareMessage")) {
                    // getString throws JSONException when a key is absent, so title and image must
                    // come with shareMessage.
                    val shareUrl = json.getString("shareMessage")
                    val title = json.getString("title")
                    val imageUrl = json.getString("image")

                    val entity = ShareManager.ShareEntity()
                    entity.title = title
                    entity.shareUrl = shareUrl
                    entity.imageurl = imageUrl
                    entity.content = "快来加入,点击有豪礼!"
                    val pop = SharePop(mContext)
                        .setShareData(entity)
                    pop.show()
                }
                if (json.has("orderNo")){
                    val shareUrl = json.getString("orderNo")
                    val deviceId = json.getString("deviceId")
                    val entity = ShareManager.ShareEntity()
                    entity.title = "拆礼包得TOOL，已上交易所哦!"
                    // The query is appended to H5Url.share_gift as given, e.g. orderNo A1 and
                    // deviceId D2 give "orderNo=A1&deviceId=D2".
                    entity.shareUrl = H5Url.share_gift + "orderNo=$shareUrl&deviceId=$deviceId"
                    entity.imageurl = ""
                    entity.content = "下载登录后，再领666个TOOL!"
                    val pop = SharePop(mContext)
                        .setShareData(entity)
                    pop.show()
                    // Posted so wallet screens listening on EventBus reload after a gift share.
                    EventBus.getDefault().post(RefreshWalletBean())
                }
                // The timestamp is updated even when neither key is present.
                lastShareTime = System.currentTimeMillis()
            }


        }
        var lastAuthTime=0L
        // Opens another instance of this activity on the real-name certification page.
        webview1.registerHandler("goAuth"
        ) { s, _ ->
            if (System.currentTimeMillis()-lastAuthTime> 1000){
                val intent = Intent()
                intent.setClass(this@BridgeWebActivity, BridgeWebActivity::class.java)
                intent.putExtra(TITLE, "实名认证")
                intent.putExtra(URL, H5Url.real_name_certify)
                startActivity(intent)
                lastAuthTime = System.currentTimeMillis()
            }


        }
        // shareImageUrl carries the image as Base64 bytes, which are decoded into the share
        // entity; this handler has no time guard.
        webview1.registerHandler("selectTheImage"
        ) { s, function ->

            val json = JSONObject(s)
            val logoUrl = json.getString("shareImageUrl")
            val entity = ShareManager.ShareImgEntity()


            entity.imgByte = Base64.decode(logoUrl, Base64.DEFAULT)
            val pop = SharePop(mContext)


                .setBackGround(0)
                .setShareImgEntity(entity, true)
                .setShareListener(object : SharePop.ShareListener{
                    override fun onStart() {
                        if (isIntercept){
                            webview1.loadUrl("javascript:closeShare()")
                            isIntercept=false
                        }
                    }

                    override fun onSuccess() {
                        if (isIntercept){
                            webview1.loadUrl("javascript:closeShare()")
                            isIntercept=false
                        }
                    }

                    // Cancel with the flag set only closes the page's share view; otherwise it
                    // behaves like back, stepping through web history before finishing the
                    // activity.
                    override fun onCancel() {
                        if (isIntercept){
                            webview1.loadUrl("javascript:closeShare()")
                            isIntercept=false
                        }else{
                            if (webview1.canGoBack()) {
                                webview1.goBack()
                            } else {
                                this@BridgeWebActivity.finish()
                            }
                        }

                    }

                })
            pop.show()
        }
        // The flag stays set until the back key or a share pop event consumes it.
        webview1.registerHandler("interceptBack") { data, function ->
            val json = JSONObject(data)
            isIntercept = json.getBoolean("isIntercept")
        }
        webview1.registerHandler("login") { data, function ->
            login()
        }
        // An empty url with the share-task title switches the main screen to the task fragment via
        // EventBus and closes this page; other titles with an empty url do nothing. A non-empty
        // url opens a nested copy of this activity.
        webview1.registerHandler("gotoPage") { data, function ->
            val json =JSONObject(data)
            val titleName = json.getString("title")
            val url1= json.getString("url")
            if (url1==null||url1.isEmpty()){
                when(titleName){
                    "分享任务" ->{
                        EventBus.getDefault()
                            .post(SwitchFragmentEvent(SwitchFragmentEvent.TAG_FRAGMENT_TASK))
                        finish()
                    }
                }
                return@registerHandler
            }else{
                val intent = Intent()
                intent.setClass(this@BridgeWebActivity, BridgeWebActivity::class.java)
                intent.putExtra(TITLE, titleName)
                intent.putExtra(URL, url1)
                startActivity(intent)
            }
        }
        // Fine location must be granted at runtime before the ad loads; on denial the user sees a
        // toast and is sent to the app's permission settings.
        webview1.registerHandler("advideo") { data, function ->
            AndPermission.with(this)
                    .runtime()
                    .permission(
                            "android.permission.ACCESS_FINE_LOCATION")
                    .onGranted(Action<List<String>> {
                        val manager = TTAdvertiseManager(this)
                        manager.setAdvertiseVideoListener(object : TTAdvertiseManager.TTAdVideoListener{

                            override fun onAdVideoClose(jsonObject: String) {
                                // The close result is wrapped for the page, e.g. "abc" becomes
                                // {"enc":"abc"}.
                                val data = JSONObject()
                                data.put("enc",jsonObject)
                                function.onCallBack(data.toString())
                            }
                        })
                        manager.loadAd(this)

                    })
                    .onDenied(Action<List<String>> {
                        showToast("没有这些权限，无法为您服务")
                        JumpPermissionManagement.GoToSetting(this)
                    })
                    .start()
        }
    }

    /**
     * Every branch answers the pending chooser once and clears it: camera gives
     * SelectPhotoDialog.mPicturePath, album gives the returned data Uri, and any other request
     * code or a non-OK result gives null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== Activity.RESULT_OK){
            if (requestCode== SelectPhotoDialog.CAMERA_RESULT_CODE){
                val list = arrayOf(SelectPhotoDialog.mPicturePath)
                filePathCallback1?.onReceiveValue(list)
                filePathCallback1 = null
            }else if (requestCode== SelectPhotoDialog.ALBUM_RESULT_CODE){
                val list = arrayOf(data?.data)
                filePathCallback1?.onReceiveValue(list)
                filePathCallback1 = null
            }else{
                filePathCallback1?.onReceiveValue(null)
                filePathCallback1 = null
            }
        }else{
            filePathCallback1?.onReceiveValue(null)
            filePathCallback1 = null
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets the dialog continue its camera or album flow once the permission it asked for is
        // decided.
        dialog?.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Fades the bar from full to zero alpha over 500 ms and sets it GONE only when the fade ends,
     * so it does not vanish mid-animation.
     */
    fun hideProgressWithAnim() {
        val animation = getDismissAnim(mContext!!)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                mTopProgress!!.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        mTopProgress!!.startAnimation(animation)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The order matters: a page intercept consumes the press first, then web history, and only
        // when neither applies does the activity handle back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isIntercept){
                webview1.loadUrl("javascript:closeShare()")
                isIntercept = false
                return true
            }
            if (webview1.canGoBack()) {
                webview1.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun getDismissAnim(context: Context): AnimationSet {
        val animationSet = AnimationSet(context, null)
        val alpha = AlphaAnimation(1.0f, 0.0f)
        alpha.duration = 500
        animationSet.addAnimation(alpha)
        return animationSet
    }

    override fun onPause() {
        super.onPause()
        webview1.onPause()
        // pauseTimers affects every WebView in the process, so with nested copies of this activity
        // open, the top one's onResume restarts them.
        webview1.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        webview1.onResume()
        webview1.resumeTimers()
    }

    override fun onDestroy() {
        // An empty page is loaded first to stop current content, then cache, including disk files,
        // and history are cleared and the view is detached before destroy().
        webview1?.let {
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            it.clearCache(true)
            it.clearHistory()
            (it.parent as ViewGroup).removeView(it)
            it.destroy()
        }
        super.onDestroy()
    }

}
