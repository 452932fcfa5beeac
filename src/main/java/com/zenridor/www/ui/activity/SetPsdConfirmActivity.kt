/*
 * Sets a new password as the final step of a reset. The verification code and phone number arrive
 * as intent extras, and the two password fields must be non-blank and equal after trimming.
 * getPostHttp then posts the MD5 of the new password together with the code and phone to
 * HttpUrl.resetPassword. A response whose message is "success" closes this screen and posts
 * CloseFrontEvent on the default EventBus so that subscribers can react.
 */
package com.zenridor.www.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenridor.www.entity.event.CloseFrontEvent
import com.zenridor.www.entity.request.SetPsdRequest
import com.zenridor.www.entity.response.SetPswBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.MD5Util
import com.zenlelix.util.StringUtil

import org.greenrobot.eventbus.EventBus

/**
 * @desc: 设置新密码
 */
class SetPsdConfirmActivity : BaseActivity() {
    var mHttp: MyAsyncHttpClient? = null
    var request: SetPsdRequest? = null
    var code = ""
    var phone = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_psd_confirm)
        // The launching intent must carry both the "code" and "phone" extras, because a missing
        // one yields null, which Kotlin rejects at this assignment to a non-null String.
        code = intent.getStringExtra("code")
        phone = intent.getStringExtra("phone")
        mHttp = MyAsyncHttpClient(this)
        request = SetPsdRequest()
        addActivityStack(this)


        initView()
        initListener()
    }

    private fun initView() {

    }

    private fun initListener() {
        findViewById<TextView>(R.id.confirm_setting).setOnClickListener {
            if (isEmpty(findViewById<EditText>(R.id.psw_new).text.toString().trim())) {
                showToast("请输入新密码")
                return@setOnClickListener
            }
            if (isEmpty(findViewById<EditText>(R.id.psw_again).text.toString().trim())) {
                showToast("请确认新密码")
                return@setOnClickListener
            }

            // Both values are trimmed before comparison, so "abc " and "abc" count as matching.
            if (!StringUtil.stringEqualsString(
                    findViewById<EditText>(R.id.psw_new).text.toString().trim(),
                    findViewById<EditText>(R.id.psw_again).text.toString().trim()
                )
            ) {
                showToast("输入密码不一致")
                return@setOnClickListener
            }

            // The loading indicator shown here is hidden by either callback in getPostHttp.
            showLoading()
            getPostHttp()
        }
    }

    private fun getPostHttp() {
        request!!.code = code
        request!!.mobile = phone
        request!!.password = MD5Util.getMD5(findViewById<EditText>(R.id.psw_new).text.toString().trim())
        mHttp!!.postJson(HttpUrl.resetPassword, 0,
            GsonUtil.toJsonStr(request),
            object : HttpCallback {
                override fun success(data: String?) {
                    hideLoading()
                    if (TextUtils.isEmpty(data)) {
                        return
                    }
                    val data =
                        Gson().fromJson<SetPswBean>(data, object : TypeToken<SetPswBean>() {}.type)
                    // Success is judged by the message text rather than by a numeric code. Any
                    // other message only hides the loading indicator and leaves the screen open.
                    if (data.message=="success") {
                        finish()
                        // The event is posted after finish(), so other subscribers receive it
                        // while this activity is closing.
                        EventBus.getDefault().post(CloseFrontEvent())
                    }

                }

                override fun fail(code: Int, data: String?): Boolean {
                    hideLoading()
                    return false
                }

            })
    }
}
