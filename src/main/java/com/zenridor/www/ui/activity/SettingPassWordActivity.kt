/*
 * Collects a phone number and an SMS verification code, then passes both to SetPsdConfirmActivity,
 * where the new password is set. The send button checks the number's length, requests a code from
 * the server and starts a countdown on the button. The confirm button only checks that both fields
 * are non-empty after trimming. The screen registers with EventBus in onCreate and unregisters in
 * onDestroy, and it closes itself when a CloseFrontEvent is posted, with the handler running on
 * the main thread.
 */
package com.zenridor.www.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenridor.www.entity.event.CloseFrontEvent
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenlelix.util.ToastUtil
import com.zenlelix.www.utils.GeekCountDownTimer

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_setting_pass_word.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingPassWordActivity : BaseActivity() {
    var mHttp: MyAsyncHttpClient? = null
    var mSendCodeDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here lets a CloseFrontEvent close this screen for its whole life; onDestroy
        // undoes the registration.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_setting_pass_word)
        // Created before initListener runs, so the send handler's mHttp!! call finds a client.
        mHttp = MyAsyncHttpClient(this)
        BaseActivity.addActivityStack(this)
        initView()
        initListener()
    }

    private fun initView(){}
    private fun initListener(){
        //下一步
        confirm_setting.setOnClickListener {
            // The number is only checked for presence here, not for length; the 11-character check
            // applies only to sending a code.
            val length = phone.text.toString().trim().length
            if (length==0){
                showToast("请填写手机号码")
                return@setOnClickListener
            }
            val length2 = code.text.toString().trim().length
            if (length2==0){
                showToast("请填写正确手机验证码")
                return@setOnClickListener
            }
            //输入正确则去设置新密码界面
            val intent= Intent(mContext,SetPsdConfirmActivity::class.java)
            // Both values are trimmed before being passed as the "code" and "phone" extras, so
            // stray spaces never reach the next screen.
            intent.putExtra("code",code.text.toString().trim())
            intent.putExtra("phone",phone.text.toString().trim())
            startActivity(intent)
        }
        //发送验证码到手机
        send.setOnClickListener {
            //判断手机
            val length = phone.text.toString().length
            // The untrimmed text must be exactly 11 characters long, but the request itself sends
            // the trimmed text.
            if (length != 11) {
                showToast("请输入正确手机号")
                return@setOnClickListener
            }
            getPhoneCode()

            // The countdown starts as soon as the request is sent, whether or not the request
            // later succeeds.
            val geekCountDownTimer = GeekCountDownTimer(send)
            geekCountDownTimer.start()
        }
    }

    private fun getPhoneCode(){
        showLoading()
        val params=HashMap<String,String>()
        params.put("mobile",phone.text.toString().trim())
        mHttp!!.getParams(HttpUrl.getAuthCode,params,0,object :HttpCallback{
            override fun success(result: String?) {
                hideLoading()
                // A non-empty response body is shown to the user as a toast exactly as received;
                // an empty one shows nothing.
                if (!TextUtils.isEmpty(result)){
                    ToastUtil.show(mContext,result)
                }
            }
            override fun fail(code: Int, msg: String?): Boolean{
                hideLoading()
                return false
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseFrontEvent) {
        if (!isFinishing || !isDestroyed) {
            finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        mSendCodeDisposable?.dispose()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
