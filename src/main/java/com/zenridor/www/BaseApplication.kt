/*
 * Initialises the app's SDKs and helpers once per process: multidex in attachBaseContext, then in
 * onCreate, in that order and on the main thread, crash handling, user state, sharing and
 * analytics, push, utilities and ads. On Android P and later it ends by giving each non-default
 * process its own WebView data directory. It frees Glide caches on low memory or termination.
 */
package com.zenridor.www

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.support.annotation.RequiresApi
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.webkit.WebView

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity
import cat.ereza.customactivityoncrash.config.CaocConfig

import cn.jpush.android.api.JPushInterface

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.zenridor.www.ui.activity.MainActivity
import com.zenridor.www.utils.CheckSimulatorUtils
import com.zenlelix.common.Constant
import com.zenlelix.common.GlideApp
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.AppUtil
import com.zenlelix.util.LogUtil
import com.zenlelix.util.Utils
import com.tencent.bugly.Bugly
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.common.QueuedWork

class BaseApplication : MultiDexApplication() {
    val TAG = "BaseApplication"

    override fun onCreate() {
        super.onCreate()
        // Crash handling is configured first, so it is set before the SDK setups below run.
        initCrash()
        UserInfoManager.getInstance().initOnApplicationCreate(this)
        // Set before the init calls below, so LogUtil calls inside them, such as the one in
        // initJPush, already see it.
        LogUtil.isDebug = false
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
        //初始化U盟分享
        initUMeng()
        //初始化极光推送
        initJPush()
        //初始化工具类
        initUtils()
        //初始化广告
        initTTAd()
        // setDataDirectorySuffix exists only from Android P, where processes of one app may no
        // longer share a WebView data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            webviewSetPath(this)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Loads the secondary dex files before onCreate, so classes outside the main dex resolve
        // when the SDKs start.
        MultiDex.install(this)
    }

    private fun initCrash() {
        // enabled(false) keeps CustomActivityOnCrash from handling crashes; the other options,
        // such as restarting into MainActivity, take effect only when it is enabled.
        val config = CaocConfig.Builder.create()
                .enabled(false)
                .showErrorDetails(true)
                .showRestartButton(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.drawable.ic_launcher)
                .restartActivity(MainActivity::class.java)
                .errorActivity(DefaultErrorActivity::class.java)
        config.backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
        config.apply()
    }

    private fun initTTAd() {
        // 强烈建议在应用对应的Application#onCreate()方法中调用
        TTAdSdk.init(this, TTAdConfig.Builder()
                .appId("YOUR_TTAD_APP_ID")
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(getPackageName())
                .titleBarTheme(1) // 此处可以选择授权弹窗主题
                .allowShowNotify(false) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏場景支援展示廣告落地頁
                .debug(false) //測試階段開啟,可以通過日誌排查問題,上線前需關閉該開關
                .directDownloadNetworkType(4, 3) // 允許直接下載的網路狀態集合
                .supportMultiProcess(false) // 是否支援多進程
                .build())
    }
    private fun initUMeng() {
        // The WeChat keys are set before UMShareAPI.get, which creates the share API for this
        // context.
        PlatformConfig.setWeixin(Constant.WEIXIN_APP_ID, Constant.WEIXIN_APP_SECRET)
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        UMConfigure.setProcessEvent(false)//多进程不统计
        QueuedWork.isUseThreadPool = false
        UMShareAPI.get(this)
    }

    private fun initJPush(){
        LogUtil.i(TAG, "initJpush")
        // Debug logging is switched off before init, so it stays off from the SDK's start.
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
    }

    private fun checkEmulator(){
        Thread(object : Runnable {
            override fun run() {
                val isEmulator = CheckSimulatorUtils.findEmulator(baseContext)
                LogUtil.i(TAG, "checkEmulator.isEmulator=$isEmulator")
            }
        }).start()
    }

    private fun initUtils() {
        Utils.init(baseContext)
        AppUtil.init(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        GlideApp.get(this).clearMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        // Glide clears its disk cache only off the main thread.
        Thread { GlideApp.get(this).clearDiskCache() }.start()
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private fun webviewSetPath(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The main process's name equals the package name, so it keeps the default directory;
            // a process named like package + ":push" differs and uses its full name as the suffix.
            val processName = getProcessName(context)
            val packageName = this.applicationInfo!!.packageName
            LogUtil.i("processName=$processName, packageName=$packageName")
            if (packageName != processName) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * 获取当前进程名
     * @param context 上下文
     * @return 进程名
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        // Finds this process's name by matching Process.myPid() against the running app processes;
        // returns null when context is null or nothing matches.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }
}
