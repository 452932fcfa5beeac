package com.zenridor.www.info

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

/** What the info and warning tests share: the main screen on a tab, a server user, fake share apps, a finger drag. */
abstract class InfoTestBase : AppTest() {

    fun mainOn(tab: (MainActivity) -> View): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(a).performClick()
        return a
    }

    fun post(path: String, json: String): JsonObject = JsonParser().parse(http(path, json)).asJsonObject

    /** Logs a new phone in by SMS code, as the code login screen does. */
    fun logInNewUser(phone: String) {
        post("user-service/user/get_register_code", """{"mobile":"$phone"}""")
        val r = post("user/login", """{"mobile":"$phone","code":"${server.smsCode(phone)}"}""")
        logIn(r.getAsJsonObject("Data").toString())
    }

    /** A finger drag by (dx, dy) px from (x, y) in the view (its middle by default), held still before lifting. */
    fun drag(v: View, dx: Float, dy: Float, x: Float = v.width / 2f, y: Float = v.height / 2f) {
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, ms: Long, f: Float) = v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, action, x + dx * f, y + dy * f, 0))
        send(MotionEvent.ACTION_DOWN, 0, 0f)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, i * 16L, i / 10f)
        send(MotionEvent.ACTION_MOVE, 400, 1f)
        send(MotionEvent.ACTION_UP, 500, 1f)
    }

    fun latestPopup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
}
