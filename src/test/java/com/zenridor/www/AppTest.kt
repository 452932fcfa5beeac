/*
 * Base for the app's Robolectric tests, sharing one in-process StubServer whose URL reaches the
 * app through the server.url system property. Before each test the user is logged out and an
 * Android ID is set; after it the main looper is drained and EventBus's default instance is
 * dropped. The wait helpers keep idling the main looper, where reply callbacks run, until a
 * condition, a server call count, or the end of all loopj requests shows that a reply was handled.
 */
package com.zenridor.www

import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zenlelix.user.UserInfo
import com.zenlelix.user.UserInfoManager
import org.junit.Assert.fail
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Base of the app's tests: the stand-in server runs in-process on a free port (started before the app reads
 * ServerConfig), each test starts logged out, and waitUntil runs the main looper while replies arrive.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Starts a server only when no URL is set or none was started here. Port 0 lets the
            // system pick a free port, and the URL ends in a slash so http paths are appended
            // without one.
            if (System.getProperty("server.url") == null || !::server.isInitialized) {
                server = StubServer.start(0)
                System.setProperty("server.url", "http://127.0.0.1:${server.port()}/")
            }
        }
    }

    /** Each test starts logged out, on a device with an Android ID (favourites and warnings are kept under it). */
    @Before
    fun loggedOut() {
        UserInfoManager.getInstance().clearData()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    /**
     * Lets the screens' pending replies arrive within the test, not in the next one; the next test gets a new
     * EventBus, since this test's screens stay subscribed to the old one.
     */
    @After
    fun drain() {
        settle(800)
        // The field is cleared by reflection, and EventBus.getDefault() then builds a new bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until the condition holds (server replies come back on it). */
    fun waitUntil(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Idles before each check so replies already posted are handled first; the 20 ms sleep
            // lets the server and HTTP threads run. After timeoutMs (30 s by default) it fails,
            // naming what it waited for.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Waits until the server has had a call of [path] after [before] of them and the app has handled every reply. */
    fun waitForReply(path: String, before: Int) {
        // before is the caller's server.served(path) count, taken ahead of the action, so an
        // earlier call cannot end the wait.
        waitUntil("the reply to $path") { server.served(path) > before }
        waitForReplies()
    }

    /** Waits until no request of the app is in flight and every reply has been handled. */
    fun waitForReplies() {
        waitUntil("the replies") {
            // A request counts as in flight while any thread's stack holds a frame of loopj's
            // AsyncHttpRequest. The final idle runs the callbacks those threads posted last.
            Thread.getAllStackTraces().values.none { s -> s.any { it.className == "com.loopj.android.http.AsyncHttpRequest" } }
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets pending replies arrive and be handled. */
    fun settle(ms: Long = 500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Text of the latest toast, also of IToast's own text view. */
    fun latestToast(): String? =
        ShadowToast.getTextOfLatestToast() ?: (ShadowToast.getLatestToast()?.view as? android.widget.TextView)?.text?.toString()

    /** A call to the stand-in server as a page or tool would make it (a JSON body makes it a POST); the reply text. */
    fun http(path: String, json: String? = null, token: String? = null): String {
        // A full URL is used as is; anything else is appended to server.url. Setting doOutput
        // makes HttpURLConnection send a POST, and an error status makes getInputStream throw.
        val c = URL(if (path.startsWith("http")) path else System.getProperty("server.url") + path).openConnection() as HttpURLConnection
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        if (json != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Puts apps (share targets) on the device. */
    fun install(vararg packages: String) {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for (p in packages) pm.installPackage(PackageInfo().apply { packageName = p })
    }

    /** Stores a logged-in user as the login screens do, from the server's login answer. */
    fun logIn(json: String) {
        UserInfoManager.getInstance().setUserInfo(Gson().fromJson(json, UserInfo::class.java), json)
    }

    /** Logs a new phone in by SMS code, as the code login screen does. */
    fun logInNewUser(phone: String) {
        http("user-service/user/get_register_code?mobile=$phone")
        val reply = http("user/login", """{"mobile":"$phone","code":"${server.smsCode(phone)}"}""")
        // The reply holds the user in its Data member, and that member's JSON text is stored the
        // same way logIn stores it.
        logIn(JsonParser().parse(reply).asJsonObject["Data"].toString())
    }
}
