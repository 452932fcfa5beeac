/*
 * Drives the account screens end to end against the StubServer: register, code and password login,
 * password reset, nickname and avatar changes, an ended session, and the policy page. Screens are
 * opened with Robolectric and chained through next, which follows the intent a screen actually
 * started. type and click act on views by id and return the activity so calls chain. SMS codes are
 * read from the server through sendCode. Each step that needs a reply waits, through waitUntil,
 * for a screen to finish or a toast to appear.
 */
package com.zenridor.www.accounts

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.support.v4.content.FileProvider
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zenlelix.bean.LoginEvent
import com.zenlelix.user.UserInfoManager
import com.zenridor.www.AppTest
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.ui.activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlin.random.Random

class AccountTest : AppTest() {

    /**
     * Gives eleven digits starting with 13. nextInt(899999999) returns 0..899999998, so the tail
     * runs from 100000000 to 999999998 and tests rarely share a number.
     */
    private fun newPhone() = "13" + (100000000 + Random.nextInt(899999999))

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Opens the activity that [from] started, with the intent it started it with. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // Reading nextStartedActivity takes that intent off the queue, so each started screen is
        // followed once. A null intent or another class fails the test.
        val i = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", i)
        assertEquals(cls.name, i.component!!.className)
        return open(cls, i)
    }

    /**
     * Both return the activity itself, so calls chain as in a.type(...).click(...).
     */
    private fun <T : Activity> T.type(id: Int, s: String) = apply { findViewById<EditText>(id).setText(s) }
    private fun <T : Activity> T.click(id: Int) = apply { findViewById<View>(id).performClick() }

    private fun sendCode(a: Activity, phone: String): String {
        a.type(R.id.phone, phone).click(R.id.send)
        // A code exists only after the server has handled the send request, so the test waits for
        // it instead of reading it at once.
        waitUntil("SMS code") { server.smsCode(phone) != null }
        return server.smsCode(phone)
    }

    /** Registers through the register screen, reached from the code login screen. */
    private fun register(phone: String, pwd: String): RegisterActivity {
        // The register screen is reached through the code login screen's tv_register link, and the
        // register screen finishing marks success.
        val reg = next(open(CodeLoginActivity::class.java).click(R.id.tv_register), RegisterActivity::class.java)
        val code = sendCode(reg, phone)
        reg.type(R.id.code, code).type(R.id.psw, pwd).click(R.id.registe)
        waitUntil("register") { reg.isFinishing }
        return reg
    }

    private fun codeLogin(phone: String): CodeLoginActivity {
        val a = open(CodeLoginActivity::class.java)
        a.type(R.id.code, sendCode(a, phone)).click(R.id.confirm_login)
        waitUntil("code login") { a.isFinishing }
        return a
    }

    private fun pwdLogin(phone: String, pwd: String): PwdLoginActivity {
        // Clears old toasts so one from an earlier step cannot end the wait. The wait ends on
        // success (the screen finishes) or on any toast, and callers check which one happened.
        ShadowToast.reset()
        val a = open(PwdLoginActivity::class.java).type(R.id.phone, phone).type(R.id.psw, pwd).click(R.id.confirm_login)
        waitUntil("password login") { a.isFinishing || latestToast() != null }
        return a
    }

    @Test
    fun registerSendsCodeAndCreatesAccount() {
        val phone = newPhone()
        val reg = register(phone, "abc123")
        assertTrue(reg.findViewById<TextView>(R.id.send).text.endsWith("s")) // countdown
        assertEquals("注册成功", latestToast())
        // A successful registration opens the code login screen.
        next(reg, CodeLoginActivity::class.java)
        val login = pwdLogin(phone, "abc123")
        assertTrue(login.isFinishing)
        assertEquals(phone, UserInfoManager.getInstance().phone)
    }

    @Test
    fun registerRefusesBadInput() {
        val reg = open(RegisterActivity::class.java)
        // A seven-digit number is refused on the device, so the toast is there right after the
        // click, with no wait.
        reg.type(R.id.phone, "1380013").click(R.id.send)
        assertEquals("请输入正确手机号", latestToast())
        // With an empty phone, the phone check wins over the other filled fields.
        reg.type(R.id.phone, "").type(R.id.psw, "x").type(R.id.code, "1").click(R.id.registe)
        assertEquals("请填写手机号码", latestToast())
        // a wrong code is answered with the server's message; a used phone cannot register again
        val phone = newPhone()
        register(phone, "abc123")
        val again = open(RegisterActivity::class.java)
        val code = sendCode(again, phone)
        // Picks a code certain to differ from the real one: 111111 when the real one is 000000,
        // otherwise 000000.
        again.type(R.id.code, if (code == "000000") "111111" else "000000").type(R.id.psw, "abc123").click(R.id.registe)
        waitUntil("refusal") { latestToast() == "验证码错误" }
        assertFalse(again.isFinishing)
        // The right code for a phone that is already registered is refused by the server.
        again.type(R.id.code, code).click(R.id.registe)
        waitUntil("refusal") { latestToast() == "该手机号已注册" }
    }

    @Test
    fun codeLoginFromLoginCheckStoresUserAndSurvivesRestart() {
        val main = open(MainActivity::class.java).click(R.id.tv_tab_me)
        settle(300)
        main.findViewById<View>(R.id.headImg).performClick() // BaseFragment.isLogin()
        assertEquals("请登录!", latestToast())
        // The refusal on the Me tab also opens the code login screen.
        val login = next(main, CodeLoginActivity::class.java)
        // BaseActivity.isLogin() opens the same screen
        val isLogin = BaseActivity::class.java.getDeclaredMethod("isLogin").apply { isAccessible = true }
        // isLogin is called through reflection. While logged out it returns false and starts the
        // code login screen once more.
        assertEquals(false, isLogin.invoke(login))
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        val events = mutableListOf<LoginEvent>()
        // Records every LoginEvent posted on the default bus. It is unregistered in finally, so a
        // failing test leaves no subscriber behind.
        val sub = object { @Subscribe fun on(e: LoginEvent) { events.add(e) } }
        EventBus.getDefault().register(sub)
        try {
            // A ten-digit number starting with 2 is refused on the device before any request.
            login.type(R.id.phone, "2380013800").type(R.id.code, "1").click(R.id.confirm_login)
            assertEquals("请输入正确手机号", latestToast())
            val phone = newPhone()
            val code = sendCode(login, phone)
            login.type(R.id.code, if (code == "000000") "111111" else "000000").click(R.id.confirm_login)
            waitUntil("refusal") { latestToast() == "验证码错误" }
            assertFalse(login.isFinishing || UserInfoManager.getInstance().isLogin)
            login.type(R.id.code, code).click(R.id.confirm_login)
            waitUntil("login") { login.isFinishing }
            // Exactly one LoginEvent arrives, so the refused attempt posted none.
            assertEquals(1, events.size)
            val token = UserInfoManager.getInstance().token
            assertEquals(phone, UserInfoManager.getInstance().phone)
            // a restart reads the user back from preferences
            UserInfoManager::class.java.getDeclaredField("sUserInfoManager").apply { isAccessible = true }.set(null, null)
            // With the static sUserInfoManager field cleared, the manager is set up again from the
            // application context, and the same login and token must come back.
            UserInfoManager.getInstance().initOnApplicationCreate(login.applicationContext)
            assertTrue(UserInfoManager.getInstance().isLogin)
            assertEquals(token, UserInfoManager.getInstance().token)
        } finally {
            EventBus.getDefault().unregister(sub)
        }
    }

    @Test
    fun passwordLoginAndCodeOnlyAccountChoice() {
        val phone = newPhone()
        register(phone, "pw1")
        // login_style switches from the code login screen to the password login screen.
        val pwd = next(open(CodeLoginActivity::class.java).click(R.id.login_style), PwdLoginActivity::class.java)
        pwd.type(R.id.phone, phone).type(R.id.psw, "wrong").click(R.id.confirm_login)
        waitUntil("refusal") { latestToast() == "密码错误" }
        pwd.type(R.id.psw, "pw1").click(R.id.confirm_login)
        waitUntil("login") { pwd.isFinishing }
        assertTrue(UserInfoManager.getInstance().isLogin)

        // an account made by code login has no password: the app offers code login or setting one
        val codeOnly = newPhone()
        codeLogin(codeOnly)
        // Logs out on the device only; the account stays on the server.
        UserInfoManager.getInstance().clearData()
        val a = open(PwdLoginActivity::class.java).type(R.id.phone, codeOnly).type(R.id.psw, "any").click(R.id.confirm_login)
        // Waits for the dialog's message view, because the dialog appears only after the server's
        // answer.
        waitUntil("choice") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_dialog_message) != null }
        val d = ShadowDialog.getLatestDialog()
        assertEquals("您尚未设置密码", d.findViewById<TextView>(R.id.tv_dialog_message).text.toString())
        // Choosing tv_dialog_save starts the code login screen and leaves the user logged out.
        d.findViewById<View>(R.id.tv_dialog_save).performClick()
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertFalse(UserInfoManager.getInstance().isLogin)
    }

    @Test
    fun resetPasswordThenLogIn() {
        val phone = newPhone()
        register(phone, "old")
        val pwd = open(PwdLoginActivity::class.java).click(R.id.forget_psd)
        val first = next(pwd, SettingPassWordActivity::class.java)
        val code = sendCode(first, phone)
        // the code is checked by the server when the new password is sent
        first.type(R.id.code, if (code == "000000") "111111" else "000000").click(R.id.confirm_setting)
        // The first screen accepts any code and moves on. The matching passwords x and x reach the
        // server, which refuses the wrong code, and neither screen closes.
        val wrong = next(first, SetPsdConfirmActivity::class.java).type(R.id.psw_new, "x").type(R.id.psw_again, "x").click(R.id.confirm_setting)
        waitUntil("refusal") { latestToast() == "验证码错误" }
        assertFalse(wrong.isFinishing || first.isFinishing)
        first.type(R.id.code, code).click(R.id.confirm_setting)
        val confirm = next(first, SetPsdConfirmActivity::class.java)
        // Different passwords are refused on the device before any request.
        confirm.type(R.id.psw_new, "new1").type(R.id.psw_again, "new2").click(R.id.confirm_setting)
        assertEquals("输入密码不一致", latestToast())
        confirm.type(R.id.psw_again, "new1").click(R.id.confirm_setting)
        // A successful reset closes both the confirmation screen and the code screen.
        waitUntil("reset") { confirm.isFinishing && first.isFinishing }
        // pwdLogin also returns on a refusal, so a screen still open means the old password
        // failed.
        assertFalse(pwdLogin(phone, "old").isFinishing)
        assertTrue(pwdLogin(phone, "new1").isFinishing)
        assertTrue(UserInfoManager.getInstance().isLogin)
    }

    @Test
    fun nicknameChangeShownAndStored() {
        codeLogin(newPhone())
        val info = open(UserInfoActivity::class.java).click(R.id.nickNameChange)
        // The nickname screen is started for a result, so its result can be handed back below.
        val started = shadowOf(info).nextStartedActivityForResult
        val nick = open(NickChangeActivity::class.java, started.intent)
        // A nickname of only spaces counts as empty.
        nick.type(R.id.et_nickname, "  ").click(R.id.tv_setting)
        assertEquals("昵称不能为空", latestToast())
        nick.type(R.id.et_nickname, "小明").click(R.id.tv_setting)
        waitUntil("updatenick") { nick.isFinishing }
        assertEquals("昵称修改成功", latestToast())
        val result = shadowOf(nick)
        // Delivers the nickname screen's result code and data to the info screen, as the system
        // would when that screen closes.
        shadowOf(info).receiveResult(started.intent, result.resultCode, result.resultIntent)
        assertEquals("小明", info.findViewById<TextView>(R.id.nickNameChange).text.toString())
        assertEquals("小明", UserInfoManager.getInstance().userInfo.nickname)
        // A new main screen's Me tab must show the stored nickname once its view has been filled.
        val main = open(MainActivity::class.java).click(R.id.tv_tab_me)
        waitUntil("the Me tab's name") { main.findViewById<TextView>(R.id.phone)?.text == "小明" }
    }

    @Test
    fun profileSaveWithEndedSessionSendsUserToLogin() {
        codeLogin(newPhone())
        http(HttpUrl.logout, token = UserInfoManager.getInstance().token) // the session ends elsewhere
        // Saving with the token the server no longer accepts is refused; the app then logs out and
        // opens code login.
        val nick = open(NickChangeActivity::class.java).type(R.id.et_nickname, "小红").click(R.id.tv_setting)
        waitUntil("refusal") { latestToast() == "登录状态已失效，请重新登录！" }
        assertFalse(nick.isFinishing || UserInfoManager.getInstance().isLogin)
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(nick).nextStartedActivity.component!!.className)
    }

    @Test
    fun avatarFromCameraOrAlbumIsCroppedUploadedAndShown() {
        codeLogin(newPhone())
        val info = open(UserInfoActivity::class.java)
        val head = info.findViewById<android.widget.ImageView>(R.id.headImgChange)
        // Returns null until the view holds a BitmapDrawable; pixel (20, 20) tells the default
        // head from the uploaded black image.
        fun headPixel() = (head.drawable as? BitmapDrawable)?.bitmap?.getPixel(20, 20)
        // The default head must be loaded and not black, so the final black check can only pass
        // after the upload.
        waitUntil("default head") { headPixel().let { it != null && it != Color.BLACK } }
        val app = shadowOf(info.application)
        // the camera allowed but not storage: both are asked for, and storage refused starts no camera
        app.grantPermissions(Manifest.permission.CAMERA)
        info.click(R.id.headImgChange)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.photograph).performClick()
        // Both permissions are asked for together even though the camera one is already granted.
        // The permission screen's intent is taken off the queue so it cannot be mistaken for the
        // camera.
        val asked = shadowOf(info).lastRequestedPermission
        shadowOf(info).nextStartedActivityForResult // the system's permission screen
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // Answers with storage denied; no activity may start after that.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(info).nextStartedActivityForResult)
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // as on a device, DCIM lies under external storage (Robolectric keeps them apart); fresh FileProvider roots
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).parentFile!!.toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Opens the head picker dialog, taps the option with that id, and returns the intent
        // started for a result.
        fun pick(id: Int): Intent {
            info.click(R.id.headImgChange)
            ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
            return shadowOf(info).nextStartedActivityForResult.intent
        }
        // camera: the photo it wrote goes to the crop screen
        val camera = pick(R.id.photograph)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // A camera result carries no data, so the app crops the file it named in EXTRA_OUTPUT, and
        // the crop screen's data must be that URI.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null)
        assertEquals(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT), shadowOf(info).nextStartedActivityForResult.intent.data)
        // album: the picked image is cropped into the crop screen's output file, then uploaded (DCIM/Camera made anew)
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").deleteRecursively()
        val album = pick(R.id.selectFromAlbum)
        assertEquals(Intent.ACTION_PICK, album.action)
        val picked = Uri.parse("content://media/external/images/media/7")
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, Intent().setData(picked))
        val crop = shadowOf(info).nextStartedActivityForResult.intent
        assertEquals(picked, crop.data)
        // The test writes a 200x200 JPEG itself into the crop screen's EXTRA_OUTPUT file. The
        // image is black because a new TYPE_INT_RGB image starts black.
        val out = File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        ImageIO.write(BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", out)
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, Intent())
        // The upload is done once the stored image is a URL.
        waitUntil("upload") { UserInfoManager.getInstance().image.startsWith("http") }
        assertEquals("头像上传成功", latestToast())
        // the uploaded (black) image, fetched back from its URL, replaces the default head
        waitUntil("avatar shown") { headPixel() == Color.BLACK }
    }

    @Test
    fun policyLinkLoadsPageInWebView() {
        // The register screen's yinSi link opens H5WebActivity, which loads H5Url.poicy.
        val web = next(open(RegisterActivity::class.java).click(R.id.yinSi), H5WebActivity::class.java)
        val view = web.findViewById<com.zenlelix.observablewebview.ObservableWebView>(R.id.webview1)
        assertEquals(com.zenridor.www.utils.H5Url.poicy, view.url)
        // the top bar shows while the page loads and fades out once it has loaded
        val bar = web.findViewById<View>(R.id.mTopProgress)
        // The shadow of the platform WebView inside ObservableWebView exposes the chrome client
        // the activity set on it.
        val sys = view.view as android.webkit.WebView
        shadowOf(sys).webChromeClient!!.onProgressChanged(sys, 40)
        assertEquals(View.VISIBLE, bar.visibility)
        shadowOf(sys).webChromeClient!!.onProgressChanged(sys, 100)
        // Two seconds of looper time let any delayed work after progress 100 run before the bar is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, bar.visibility)
    }
}
