/*
 * Registers a new account from a phone number, an SMS verification code and a password. The send
 * button checks that the phone field is 11 characters long, requests a code from
 * HttpUrl.getAuthCode and starts a countdown on that button. The register button runs checkData
 * and then registerMethod. registerMethod fills the shared RegisterRequest, hashes the password
 * with MD5, attaches an AES-encrypted JSON of a timestamp and the device id, and posts the request
 * as JSON. Any non-empty response opens CodeLoginActivity and closes this screen. onCreate must
 * create mHttp and params before any listener fires, because both are dereferenced with !!.
 */
package com.zenridor.www.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenridor.www.entity.request.RegisterRequest
import com.zenridor.www.entity.response.RegisterBean
import com.zenridor.www.entity.response.SMSBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.utils.AppSystemUtil
import com.zenridor.www.utils.H5Url
import com.zenlelix.util.AESUtil
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.MD5Util
import com.zenlelix.util.ToastUtil
import com.zenlelix.www.utils.GeekCountDownTimer

import io.reactivex.disposables.Disposable

/**
 * @desc 注册界面
 */
class RegisterActivity : BaseActivity() {
    /**
     * Released in onDestroy when it has been set.
     */
    var mSendCodeDisposable: Disposable? = null
    var mHttp: MyAsyncHttpClient? = null
    /**
     * This single instance is reused for every attempt, so each tap of register overwrites its
     * fields rather than building a new request.
     */
    var params: RegisterRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        mHttp = MyAsyncHttpClient(this)
        params = RegisterRequest()
        addActivityStack(this)

        initView()
        initListener()
    }

    private fun initView() {
    }

    private fun initListener() {
        findViewById<TextView>(R.id.login).setOnClickListener {
            //跳转登录
            startActivity(Intent(mContext, CodeLoginActivity::class.java))
            finish()
        }

        findViewById<TextView>(R.id.registe).setOnClickListener {
            //验证收否填写
            if (!checkData()) {
                return@setOnClickListener
            }
            registerMethod()
        }

        findViewById<TextView>(R.id.yinSi).setOnClickListener {
            val intent = Intent(mContext, H5WebActivity::class.java)
            intent.run {
                putExtra(H5WebActivity.URL, H5Url.poicy)
                putExtra(H5WebActivity.TITLE, "隐私协议")
            }
            startActivity(intent)
        }

        findViewById<TextView>(R.id.send).setOnClickListener {
            val mobile = findViewById<EditText>(R.id.phone).text.toString()
            // Only the length is checked, not the characters, and the text is not trimmed here. A
            // 10-character input shows the toast and starts neither the request nor the countdown.
            if (mobile.length != 11) {
                showToast("请输入正确手机号")
                return@setOnClickListener
            }
            getPhoneCode()

            //调用获取验证吗接口  页面显示控制
            val mCountDownTimer = GeekCountDownTimer(findViewById(R.id.send))
            mCountDownTimer.start()
        }
    }

    private fun getPhoneCode() {
        showLoading()
        val params = HashMap<String, String>()
        params["mobile"] = findViewById<EditText>(R.id.phone).text.toString().trim()
        mHttp!!.getParams(HttpUrl.getAuthCode, params, 0,
            object : HttpCallback {
                override fun success(data: String?) {
                    hideLoading()
                    // For an empty or null body, only the loading indicator is hidden.
                    if (TextUtils.isEmpty(data)) {
                        return
                    }
                    val data =
                        Gson().fromJson<SMSBean>(data, object : TypeToken<SMSBean>() {}.type)
                    // The SMS endpoint reports success as 200, while the register endpoint reports
                    // success as 0.
                    if (data.code == 200) {
                        ToastUtil.show(mContext, "获取成功")
                    }
                }

                override fun fail(code: Int, data: String?): Boolean {
                    hideLoading()
                    return false
                }

            })
    }

    //注册接口
    private fun registerMethod() {
        showLoading()
        params!!.code = findViewById<EditText>(R.id.code).text.toString().trim()
        params!!.mobile = findViewById<EditText>(R.id.phone).text.toString().trim()
        // The password is trimmed before it is hashed, so leading and trailing spaces never reach
        // the server, and only the MD5 digest is sent.
        params!!.password = MD5Util.getMD5(findViewById<EditText>(R.id.psw).text.toString().trim())

        // LinkedHashMap keeps insertion order, so the JSON that gets encrypted always lists tmp
        // before deviceId.
        val map = LinkedHashMap<String, String>()
        map["tmp"] = System.currentTimeMillis().toString() + ""
        val deviceId = AppSystemUtil.getAndroidId(mContext)
        map["deviceId"] = deviceId
        val enc = AESUtil.encryptAES(GsonUtil.toJsonStr(map))
        params!!.enc = enc
        mHttp!!.postJson(
            HttpUrl.register, 0,
            GsonUtil.toJsonStr(params),
            object : HttpCallback {
                override fun success(data: String?) {
                    hideLoading()
                    if (TextUtils.isEmpty(data)) {
                        return
                    }
                    val data =
                        Gson().fromJson<RegisterBean>(
                            data,
                            object : TypeToken<RegisterBean>() {}.type
                        )
                    // Code 0 shows the success toast, and any other code shows the server's msg.
                    // In both cases execution continues to the navigation below.
                    if (data.code == 0) {
                        ToastUtil.show(mContext, "注册成功")
                    } else {
                        ToastUtil.show(mContext, data.msg)
                    }
                    // This runs for every non-empty response, whatever its code.
                    val intent = Intent(mContext, CodeLoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                // On a transport or server failure, the loading indicator is hidden and the user
                // stays on this screen.
                override fun fail(code: Int, data: String?): Boolean {
                    hideLoading()
                    return false
                }

            })
    }

    //验证数据
    private fun checkData(): Boolean {
        //验证手机号
        val userPhone = findViewById<EditText>(R.id.phone).text.toString()
        // checkData only rejects blank fields, so the 11-character phone rule applies only when
        // sending the code.
        if (isEmpty(userPhone.trim())) {
            showToast("请填写手机号码")
            return false
        }

        //验证密码
        val psw = findViewById<EditText>(R.id.psw).text.toString()
        if (isEmpty(psw.trim())) {
            showToast("请填写密码")
            return false
        }

        //验证码
        val code = findViewById<EditText>(R.id.code).text.toString()
        if (isEmpty(code.trim())) {
            showToast("请填写手机验证码")
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        mSendCodeDisposable?.dispose()
    }
}
