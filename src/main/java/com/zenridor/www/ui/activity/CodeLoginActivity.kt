/*
 * Signs a user in with a phone number and an SMS verification code, starting from the stored phone
 * number if there is one. The send button asks the server for a code and starts a countdown on
 * itself. The confirm button checks the inputs and fills the shared LoginRequest, which was
 * created in onCreate. It also adds an AES-encrypted device payload, then posts the request. A
 * successful response is stored through UserInfoManager, a LoginEvent is broadcast and the screen
 * closes; the register and password-login links replace this screen.
 */
package com.zenridor.www.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenridor.www.entity.request.LoginRequest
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
import com.zenlelix.util.ToastUtil
import com.zenlelix.www.utils.GeekCountDownTimer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_code_login.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class CodeLoginActivity :BaseActivity() {

    private val mDisposables = CompositeDisposable()
    var mPhone: String? = null
    var mSendCodeDisposable: Disposable? = null
    var mHttp: MyAsyncHttpClient? = null
    /**
     * Created once in onCreate and reused across taps; each confirm overwrites its fields before
     * loginMethod serializes it.
     */
    var request: LoginRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_login)
        addActivityStack(this)
        // An empty or null stored phone leaves the field blank.
        mPhone = UserInfoManager.getInstance().getPhone()
        if (!TextUtils.isEmpty(mPhone)) {
            phone.setText(mPhone)
        }
        mHttp = MyAsyncHttpClient(this)
        request = LoginRequest()
        initView()
        initListener()
    }

    private fun initView() {

    }

    private fun initListener() {
        tv_register?.setOnClickListener {
            startActivity(Intent(mContext, RegisterActivity::class.java))
            finish()
        }
        login_style.setOnClickListener {
            startActivity(Intent(mContext, PwdLoginActivity::class.java))
            finish()
        }
        confirm_login.setOnClickListener {
            val deviceData = LinkedHashMap<String, String>()
            if (!checkData()) {
                return@setOnClickListener
            }
            // Code login sends an empty password together with the mobile number and the code.
            request?.password = ""
            request?.mobile = phone.getText().toString().trim()
            request?.code = code.getText().toString().trim()
            // 时间戳
            deviceData["tmp"] = System.currentTimeMillis().toString()
            deviceData["deviceId"] = AppSystemUtil.getAndroidId(mContext)// 设备ID
            // LinkedHashMap keeps insertion order, so the JSON lists tmp before deviceId before
            // being encrypted into enc.
            val data = AESUtil.encryptAES(GsonUtil.toJsonStr(deviceData))
            request!!.enc = data
            loginMethod()
        }
        yinSi.setOnClickListener {
            val intent = Intent(mContext, H5WebActivity::class.java)
            intent.putExtra(H5WebActivity.URL, H5Url.poicy)
            intent.putExtra(H5WebActivity.TITLE, "隐私协议")
            startActivity(intent)
        }
        send.setOnClickListener {
            val mph = phone.getText().toString()
            // Checks only the raw, untrimmed length, unlike checkData's trimmed regex check, so a
            // number with a trailing space is rejected here.
            if (mph.length != 11) {
                showToast("请输入正确手机号")
                return@setOnClickListener
            }
            getPhoneCode()
            // The countdown starts right after the request is issued, whether or not the code
            // request later succeeds.
            val geekCountDownTimer = GeekCountDownTimer(send)
            geekCountDownTimer.start()
        }
    }

    /**
     * 登录
     */
    private fun loginMethod() {
        showLoading()
        // The loading indicator is hidden in both callbacks, so every outcome clears it.
        mHttp!!.postJson(HttpUrl.login, 0, GsonUtil.toJsonStr(request), object : HttpCallback {
            override fun success(data: String?) {
                hideLoading()
                var jsonObject =  JSONObject(data)
                // The response must contain both code and msg, or getInt and getString throw.
                val code = jsonObject.getInt("code")
                val msg = jsonObject.getString("msg")
                if (code == 0){
                    // On code 0 the whole response body is parsed as UserInfo and saved with the
                    // raw JSON string.
                    val userInfo = Gson().fromJson<UserInfo>(
                        data,
                        object : TypeToken<UserInfo>() {

                        }.type
                    )
                    UserInfoManager.getInstance().setUserInfo(userInfo, data)
                    // Only an inner msg of "success" completes the login; otherwise the data is
                    // stored but the screen stays open.
                    if (userInfo.msg == "success") {
                        showToast("登录成功")
                        EventBus.getDefault().post(LoginEvent())
                        finish()
                    }
                }else if (code == 500){
                    showToast(msg)
                }
            }

            override fun fail(code: Int, msg: String?): Boolean {
                hideLoading()
                return false
            }
        })
    }

    /**
     * 发送获取验证码接口
     */
    private fun getPhoneCode() {
        showLoading()
        val params = HashMap<String, String>()
        params["mobile"] = phone.getText().toString().trim()
        // Sends the trimmed mobile number as a query parameter; any non-empty response body is
        // shown verbatim as a toast.
        mHttp!!.getParams(HttpUrl.getAuthCode, params, 0, object : HttpCallback {
            override fun success(data: String?) {
                hideLoading()
                if (!TextUtils.isEmpty(data)) {
                    ToastUtil.show(mContext, data)
                }
            }

            override fun fail(code: Int, msg: String?): Boolean {
                hideLoading()
                return false
            }
        })
    }

    /**
     * Checks run in order (phone present, phone matches the mobile pattern, code present); the
     * first failure shows its toast and returns false.
     */
    private fun checkData(): Boolean {
        if (isEmpty(phone.getText().toString().trim())) {
            showToast("请填写手机号码")
            return false
        }
        if (!isEmpty(phone.getText().toString().trim())){
            if (!RegexUtils.isMobileSimple(phone.getText().toString().trim())) {
                showToast("请输入正确手机号")
                return false
            }
        }
        if (isEmpty(code.getText().toString().trim())) {
            showToast("请填写手机验证码")
            return false
        }
        return true
    }

    /**
     * Releases any pending send-code subscription and the composite so no callbacks outlive the
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mSendCodeDisposable != null) {
            mSendCodeDisposable?.dispose()
        }
        if (!mDisposables.isDisposed) {
            mDisposables.dispose()
        }
        mDisposables.clear()
    }
}
