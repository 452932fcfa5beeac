/*
 * Exercises the app's network layers against the test server. The test-only LoginPresenter sends a
 * JSON body to mService.loginUp and subscribes the given consumer. The BaseView here records every
 * onError in `errors`, so tests see what reached the view. The tests cover a code login, a wrong
 * code, an expired stored token that logs out and opens code login, and MyAsyncHttpClient
 * answering fail for bodies that are not its JSON.
 */
package com.zenridor.www.bridge

import android.content.Context
import android.widget.TextView
import com.zenlelix.base.BaseResponse
import com.zenlelix.base.BaseView
import com.zenlelix.common.ServerConfig
import com.zenlelix.net.ResultConsumer
import com.zenlelix.net.SuccessConsumer
import com.zenlelix.user.UserInfo
import com.zenlelix.user.UserInfoManager
import com.zenridor.www.bs.presenter.PresenterWrapper
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.activity.CodeLoginActivity
import com.zenridor.www.ui.activity.MainActivity
import com.zenridor.www.utils.H5Url
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RetrofitApiTest : Bridged() {

    /**
     * Each error the view received, as "code msg"; it stays empty after a success.
     */
    val errors = mutableListOf<String>()
    val view = object : BaseView {
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun onError(code: String, msg: String) { errors.add("$code $msg") }
    }

    /**
     * Tests assert right after login() returns, so the request and the consumer's callback have
     * completed within that call.
     */
    class LoginPresenter(context: Context, view: BaseView) : PresenterWrapper<BaseView>(context, view) {
        fun login(json: String, result: Consumer<BaseResponse<UserInfo>>) {
            mService.loginUp(RequestBody.create(MediaType.parse("application/json"), json)).subscribe(result)
        }
    }

    /**
     * A new presenter on every access, all sharing the same recording view.
     */
    private val presenter get() = LoginPresenter(RuntimeEnvironment.getApplication(), view)

    @Test
    fun loginUpReachesOnSuccessWithTheUser() {
        // The server is asked to issue a code for the number first, so smsCode can supply it for
        // the login body.
        http("user-service/user/get_register_code?mobile=13800000291")
        var user: UserInfo? = null
        // SuccessConsumer is given only onSuccess, and errors is checked below to stay empty.
        presenter.login("""{"mobile":"13800000291","code":"${server.smsCode("13800000291")}"}""", object : SuccessConsumer<BaseResponse<UserInfo>>(view) {
            override fun onSuccess(r: BaseResponse<UserInfo>) { user = r.data }
        })
        assertEquals("13800000291", user!!.phone)
        assertTrue(user!!.token.isNotEmpty())
        assertEquals(listOf<String>(), errors)
    }

    @Test
    fun wrongCodeReachesOnErrorWithTheServersMessage() {
        val seen = mutableListOf<String>()
        presenter.login("""{"mobile":"13800000292","code":"000000"}""", object : ResultConsumer<BaseResponse<UserInfo>>(view) {
            override fun onSuccess(r: BaseResponse<UserInfo>) { seen.add("success") }
            override fun onError(code: String, msg: String) { seen.add("$code $msg") }
        })
        // The wrong code reaches both the consumer's onError and the view's as code 500 with the
        // server's message.
        assertEquals(listOf("500 验证码错误"), seen)
        assertEquals(listOf("500 验证码错误"), errors)
    }

    @Test
    fun expiredTokenOpensTheCodeLogin() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A stored login with the token "expired-token" makes the next request come back as
        // expired.
        logIn("""{"token":"expired-token","phone":"13800000293","nickname":"n"}""")
        // isLoginDisable is read through the class and so shared across tests; it is set false
        // here before the expired response is handled.
        UserInfoManager.isLoginDisable = false
        val seen = mutableListOf<String>()
        presenter.login("""{"mobile":"13800000293","code":"000000"}""", object : ResultConsumer<BaseResponse<UserInfo>>(view) {
            override fun onSuccess(r: BaseResponse<UserInfo>) { seen.add("success") }
            override fun onError(code: String, msg: String) { seen.add(code) }
        })
        // Only code 0014 reaches the consumer, and the login is already gone when login() returns.
        assertEquals(listOf("0014"), seen)
        assertFalse(UserInfoManager.getInstance().isLogin)
        // The toast and the start of code login appear only after posted main-thread work runs.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("登录状态已失效，请重新登录！", (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun appClientAnswersFailForBodiesThatAreNotItsJson() {
        val client = MyAsyncHttpClient(RuntimeEnvironment.getApplication())
        val seen = mutableListOf<Int>()
        val callback = object : HttpCallback {
            override fun success(json: String?) { seen.add(0) }
            override fun fail(statusCode: Int, strMsg: String?): Boolean { seen.add(statusCode); return true }
        }
        // Status 200 with an HTML body still ends in fail.
        client.get(H5Url.message, callback) // an HTML page, 200
        waitUntil("the page") { seen.size == 1 }
        client.get(ServerConfig.H5_URL + "status.html", callback) // 404, its text names the path
        waitUntil("the error") { seen.size == 2 }
        // Both the HTML body and the 404 end in fail with status -998, and never in success
        // (recorded as 0).
        assertEquals(listOf(-998, -998), seen)
    }
}
