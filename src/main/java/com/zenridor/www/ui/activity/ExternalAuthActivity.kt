/*
 * Shows an authorization screen for an external app that arrives through a deep link. When the
 * user is logged in, it shows their nickname and avatar, then rewrites the incoming link into an
 * authorize request to fetch the requesting client's name and icon. The agree and refuse buttons
 * post the decision, with the link's scope and uuid, to the same authorize path, and the screen
 * closes whether the post succeeds or fails. mHttp is created in onCreate before the listeners or
 * onResume can use it. initView runs on every onResume, so coming back to this screen re-checks
 * the login state and fetches the client info again.
 */
package com.zenridor.www.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenlelix.common.GlideApp
import com.zenlelix.common.ServerConfig
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.LogUtil
import org.json.JSONObject
import java.util.LinkedHashMap

/**
 * 外部应用授权
 */

class ExternalAuthActivity(): BaseActivity() {

    /**
     * Created in onCreate; every request goes through the safe-call operator, so a request is
     * skipped if this is still null.
     */
    var mHttp: MyAsyncHttpClient? = null
    val TAG = "External_Auth"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_external_auth)
        mHttp = MyAsyncHttpClient(this)
        initListener()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG,"onResume")
        initView()
    }


    /**
     * Runs on each resume rather than once, so the view reflects the current login state; when
     * logged out it calls login() instead of loading anything.
     */
    private fun initView() {
        if (UserInfoManager.getInstance().isLogin) {
            findViewById<TextView>(R.id.tv_user_nick).setText(UserInfoManager.getInstance().userInfo.nickname)
            GlideApp.with(mContext)
                    .load(UserInfoManager.getInstance().image)
                    .dontAnimate()
                    .error(R.drawable.ic_default_head)
                    .placeholder(R.drawable.ic_default_head)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(findViewById<ImageView>(R.id.iv_user_head))
            getAppInfo()
        } else {
            login()
        }

    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<Button>(R.id.btn_agree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                post(true)
            }

        })

        findViewById<Button>(R.id.btn_refuse).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                post(false)
            }

        })
    }


    private fun getAppInfo(){
        val httpUrl = intent.data.toString().replace("kbt://external/auth","open/oauth/authorize")
        Log.i(TAG,httpUrl)
        mHttp?.get(ServerConfig.NEW_HOST + httpUrl,object : HttpCallback{
            override fun success(message: String?) {
                LogUtil.i(TAG,message)
                // The response must be a JSON object with clientName and clientImg; getString
                // throws JSONException if either key is absent.
                val jsonObject = JSONObject(message)
                val clientName = jsonObject.getString("clientName")
                val clientImg = jsonObject.getString("clientImg")
                findViewById<TextView>(R.id.tv_external_app_name).setText(clientName + "  申请使用")
                GlideApp.with(mContext)
                        .load(clientImg)
                        .dontAnimate()
                        .error(R.drawable.ic_default_head)
                        .placeholder(R.drawable.ic_default_head)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(findViewById<ImageView>(R.id.iv_external_app_icon))
            }

            override fun fail(errorCode: Int, errorString: String?): Boolean {
                hideLoading()
                return false
            }

        })
    }

    /**
     * Builds a form from the deep link's query parameters. For example, agreeing with scope=read
     * gives user_oauth_approval=true, Authorize=authorize, scope.read=true and uuid.
     */
    private fun post(isAgree:Boolean){
        val scope = intent.data.getQueryParameter("scope")
        val params = LinkedHashMap<String,String>()
        params.put("user_oauth_approval",isAgree.toString())
        params.put("Authorize","authorize")
        params.put("scope.$scope","true")
        val uuid = intent.data.getQueryParameter("uuid")
        params.put("uuid",uuid)
        val httpUrl = ServerConfig.NEW_HOST + "open/oauth/authorize"
        mHttp?.post(httpUrl,1,params,object : HttpCallback {
            override fun success(message: String?) {
                LogUtil.i(TAG,message)
                finish()
            }

            // Closes the screen on failure too, so the user always leaves after choosing.
            override fun fail(errorCode: Int, errorString: String?): Boolean {
                finish()
                return false
            }

        })
    }
}
