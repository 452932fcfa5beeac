/*
 * A password login screen that pre-fills the saved phone number, checks the phone and password
 * fields and posts a login request. Tapping confirm runs checkData first. It then fills the shared
 * LoginRequest with the phone, an MD5 digest of the password and an AES-encrypted JSON of a
 * timestamp and the Android ID, and calls loginMethod to post it. The response is parsed into
 * UserInfo and stored through UserInfoManager. The screen broadcasts a LoginEvent and closes only
 * when msg is "success". One specific server failure message opens a dialog that offers code login
 * or password setup instead.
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
import com.zenridor.www.dialog.DialogManager
import com.zenridor.www.entity.request.LoginRequest
import com.zenridor.www.listener.OnDialogClickListener
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.utils.AppSystemUtil
import com.zenridor.www.utils.H5Url
import com.zenlelix.bean.LoginEvent
import com.zenlelix.common.RegexUtils
import com.zenlelix.user.UserInfo
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.AESUtil
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.MD5Util
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class PwdLoginActivity : BaseActivity() {
    /**
     * mDialog, mHttp and request are assigned in onCreate before the listeners exist, so the click
     * handlers and callbacks dereference them with !!.
     */
    var mDialog: DialogManager? = null
    var mHttp: MyAsyncHttpClient? = null
    var request: LoginRequest? = null
    var mSendCodeDisposable: Disposable? = null
    private val mDisposables = CompositeDisposable()
    var mPhone: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The phone field is pre-filled only when UserInfoManager already holds a non-empty phone.
        mPhone = UserInfoManager.getInstance().phone
        if (!TextUtils.isEmpty(mPhone)) {
            findViewById<EditText>(R.id.phone).setText(mPhone)
        }
        mHttp = MyAsyncHttpClient(this)
        request = LoginRequest()
        mDialog = DialogManager(mContext)
        addActivityStack(this)
        initView()
        // Listeners are attached last, after the HTTP client, request and dialog objects they use
        // have been created.
        initListener()
    }

    private fun initView() {}
    private fun initListener() {
        val loginStyle = findViewById<TextView>(R.id.login_style)
        // Switching to code login or registration finishes this screen, so Back does not return to
        // it.
        loginStyle?.setOnClickListener {
            val intent = Intent(mContext, CodeLoginActivity::class.java)
            startActivity(intent)
            finish()
        }
        val tvRegister = findViewById<TextView>(R.id.tv_register)
        tvRegister?.setOnClickListener {
            val intent = Intent(mContext, RegisterActivity::class.java)
            startActivity(intent)
            finish()
        }
        // Unlike the other links, forget_psd leaves this screen open, so the user comes back to
        // it.
        findViewById<TextView>(R.id.forget_psd).setOnClickListener {
            val intent = Intent(mContext, SettingPassWordActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.confirm_login).setOnClickListener {
            // LinkedHashMap keeps insertion order, so the JSON string lists tmp before deviceId.
            val map: MutableMap<String?, String?> = LinkedHashMap()
            if (!checkData()) return@setOnClickListener
            if (null != request) request!!.mobile = findViewById<EditText>(R.id.phone).text.toString().trim()
            // The code field is sent empty because this request authenticates by password.
            if (null != request) request!!.code = ""
            // The trimmed password is hashed before it is stored, so the request body carries only
            // its MD5 digest.
            if (null != request) request!!.password = MD5Util.getMD5(findViewById<EditText>(R.id.psw).text.toString().trim())
            // Timestamp and device id are sent AES-encrypted alongside the credentials
            map["tmp"] = System.currentTimeMillis().toString()
            val androidId = AppSystemUtil.getAndroidId(mContext!!)
            map["deviceId"] = androidId
            // The map is turned into JSON and then AES-encrypted, and the resulting string becomes
            // the request's enc field.
            val enc: String = AESUtil.encryptAES(GsonUtil.toJsonStr(map))
            request!!.enc = enc
            loginMethod()
        }
        findViewById<TextView>(R.id.yinSi).setOnClickListener {
            val intent = Intent(mContext, H5WebActivity::class.java)
            intent.putExtra(H5WebActivity.URL, H5Url.poicy)
            intent.putExtra(H5WebActivity.TITLE, "隐私协议")
            startActivity(intent)
        }
    }


    /**
     * The request is serialized when the call is made, so it carries whatever the confirm handler
     * set just before. Every showLoading here is matched by a hideLoading in both callbacks.
     */
    private fun loginMethod() {
        showLoading()
        mHttp!!.postJson(HttpUrl.login, 0, GsonUtil.toJsonStr(request),
                object : HttpCallback {
                    override fun success(message: String?) {
                        hideLoading()
                        if (TextUtils.isEmpty(message)) return
                        val userInfo: UserInfo = Gson().fromJson(message, object : TypeToken<UserInfo?>() {}.type)
                        // The parsed user info is stored before msg is checked, so it is kept even
                        // when msg is not "success".
                        UserInfoManager.getInstance().setUserInfo(userInfo, message)
                        if (userInfo.msg.equals("success")) {
                            showToast("登录成功")
                            EventBus.getDefault().post(LoginEvent())
                            finish()
                        }
                    }

                    // This returns true only for the one message it handles with a dialog. Any
                    // other failure returns false.
                    override fun fail(code: Int, message: String): Boolean {
                        hideLoading()
                        if ("请选择验证码登陆" == message) {
                            mDialog!!.setDialogSetCancel("您尚未设置密码", "验证码登录", null, "设置密码")
                            // The save button leads to code login and the cancel button leads to
                            // password setup, and neither one finishes this screen.
                            mDialog!!.setOnSaveClickListener(object : OnDialogClickListener {
                                override fun onSaveClick() {
                                    startActivity(Intent(mContext, CodeLoginActivity::class.java))
                                }

                                override fun onCancelClick() {
                                    startActivity(Intent(mContext, SettingPassWordActivity::class.java))
                                }
                            })
                            return true
                        }
                        return false
                    }
                })
    }

    /**
     * The checks run in order: the phone must not be empty, the phone must pass isMobileSimple,
     * and the password must not be empty. The first failure shows a toast and stops the checks, so
     * an empty phone with a filled password reports only the phone.
     */
    private fun checkData(): Boolean {
        if (isEmpty(findViewById<EditText>(R.id.phone).text.toString().trim())) {
            showToast("请填写手机号码")
            return false
        }
        if (!isEmpty(findViewById<EditText>(R.id.phone).text.toString().trim())) {
            if (!RegexUtils.isMobileSimple(findViewById<EditText>(R.id.phone).text.toString().trim())) {
                showToast("请输入正确手机号")
                return false
            }
        }
        if (isEmpty(findViewById<EditText>(R.id.psw).text.toString().trim())) {
            showToast("请填写密码")
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mSendCodeDisposable != null) {
            mSendCodeDisposable!!.dispose()
        }
        if (!mDisposables.isDisposed) {
            mDisposables.dispose()
        }
        // clear runs after dispose, so the composite is emptied even when it was already disposed.
        mDisposables.clear()
    }
}
