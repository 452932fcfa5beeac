package com.zenridor.www.info

import android.content.pm.PackageInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenridor.www.AppTest
import com.zenridor.www.ui.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** What the info and warning tests share: the main screen, a server user, fake share apps, a finger pull. */
abstract class InfoTestBase : AppTest() {

    fun mainOn(tab: (MainActivity) -> View): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(a).performClick()
        return a
    }

    fun install(vararg packages: String) {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for (p in packages) pm.installPackage(PackageInfo().apply { packageName = p })
    }

    fun post(path: String, json: String): JsonObject {
        val c = URL("http://127.0.0.1:${server.port()}/$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
        return JsonParser().parse(c.inputStream.reader().readText()).asJsonObject
    }

    /** Logs a new phone in by SMS code, as the code login screen does. */
    fun logInNewUser(phone: String) {
        post("user-service/user/get_register_code", """{"mobile":"$phone"}""")
        val r = post("user/login", """{"mobile":"$phone","code":"${server.smsCode(phone)}"}""")
        logIn(r.getAsJsonObject("Data").toString())
    }

    /** A finger drag by dy px from the middle of the view. */
    fun pull(v: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        val y = v.height / 2f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0))
    }

    fun latestPopup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
}
