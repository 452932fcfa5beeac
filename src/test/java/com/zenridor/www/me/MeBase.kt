/*
 * Shared steps for the Me tests: server calls that register users and log them in, reading text
 * from the topmost window that shows it, SmartRefreshLayout gestures by reflection, and opening
 * MainActivity's Me tab. meTab builds a new MainActivity on every call, so a test that logs in
 * after opening the tab calls it again. openTool chains meTab, tapTool and the Intent that the tap
 * starts.
 */
package com.zenridor.www.me

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenlelix.util.AESUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zenridor.www.AppTest
import com.zenridor.www.R
import com.zenridor.www.ui.activity.MainActivity
import kotlinx.android.synthetic.main.fragment_me.*
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Me-area tests: users made through the stand-in server's own calls, and the Me tab hosted by MainActivity. */
abstract class MeBase : AppTest() {

    /**
     * Sends body as JSON text, with the optional token, through http; asJsonObject throws when the
     * reply is not a JSON object, which fails the test.
     */
    fun call(path: String, body: JsonObject? = null, token: String? = null): JsonObject =
        JsonParser().parse(http(path, body?.toString(), token)).asJsonObject

    /**
     * The enc field of register and login: JSON with the current milliseconds and a fixed
     * deviceId, encrypted with AESUtil.encryptAES, so each call carries a new time.
     */
    private fun enc() = AESUtil.encryptAES("{\"tmp\":\"${System.currentTimeMillis()}\",\"deviceId\":\"t\"}")

    /**
     * 139 followed by eight digits: 10000000 plus at most 89999998 stays in 10000000..99999998,
     * e.g. Math.random() of 0.5 adds 44999999 and gives 13954999999.
     */
    fun phone() = "139" + (10000000 + (Math.random() * 89999999).toLong())

    /** Registers a phone (optionally with an inviter's code); returns the phone. */
    fun register(invite: String = ""): String {
        val phone = phone()
        // The code is requested for this phone before server.smsCode reads it back.
        call("user-service/user/get_register_code?mobile=$phone")
        val o = JsonObject()
        o.addProperty("mobile", phone)
        o.addProperty("code", server.smsCode(phone))
        // logInAs sends this same password, so any phone made here can log in there.
        o.addProperty("password", "0123456789abcdef0123456789abcdef")
        o.addProperty("inviteCode", invite)
        o.addProperty("enc", enc())
        call("user-service/user/register", o)
        return phone
    }

    /** Logs a registered phone in through the server and stores the user as the login screen does. */
    fun logInAs(phone: String = register(), edit: (JsonObject) -> Unit = {}): JsonObject {
        val o = JsonObject()
        o.addProperty("mobile", phone)
        o.addProperty("password", "0123456789abcdef0123456789abcdef")
        o.addProperty("enc", enc())
        val user = call("user-service/user/login", o)
        // edit can change the reply before logIn stores it, so the stored user can differ from the
        // server's, as in vipChangeAndRegisterRewardPop.
        edit(user)
        logIn(user.toString())
        return user
    }

    /** The windows on screen (activities, dialogs, popups), newest last. */
    fun windows(): List<View> = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").toList()

    /** The text of a view with this id in the newest window that has one, or null. */
    fun shownText(id: Int): String? =
            windows().reversed().mapNotNull { it.findViewById<TextView>(id) }.firstOrNull { it.isShown }?.text?.toString()

    /** Logs in a new user whose invite code registered [friends] others (each paying 50 KBT of BE_INVITATION_AWARD). */
    fun logInWithFriends(friends: Int): JsonObject {
        val user = logInAs()
        // Each register names this user's inviteCode, giving it exactly friends invitees.
        repeat(friends) { register(user.get("inviteCode").asString) }
        return user
    }

    /** The load-more gesture of SmartRefreshLayout: its footer shows loading and the screen's listener runs. */
    fun loadMore(layout: SmartRefreshLayout) {
        // The private loading field is set before loadMoreListener runs, as a real pull would
        // leave it; the screen must clear it, which the tests check through isLoading.
        ReflectionHelpers.setField(layout, "loading", true)
        ReflectionHelpers.getField<OnLoadMoreListener>(layout, "loadMoreListener").onLoadMore(layout)
    }

    /** The pull-to-refresh gesture: the header shows refreshing and the screen's listener runs. */
    fun refresh(layout: SmartRefreshLayout) {
        ReflectionHelpers.setField(layout, "refreshing", true)
        ReflectionHelpers.getField<OnRefreshListener>(layout, "refreshListener").onRefresh(layout)
    }

    fun meTab(): Pair<MainActivity, Fragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.changeTab("me")
        val me = main.supportFragmentManager.findFragmentByTag("me")!!
        settle(300)
        return main to me
    }

    /** Taps the Me tab's gain tool with this title (the tools must have loaded). */
    fun tapTool(me: Fragment, title: String) {
        val tools = me.rv_gain_tool_method
        // Measuring and laying out at 1080x3000 turns the rows into child views for getChildAt;
        // first throws NoSuchElementException when no row's tv_title equals title.
        tools.measure(0, 0); tools.layout(0, 0, 1080, 3000)
        (0 until tools.childCount).map { tools.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_title).text == title }.performClick()
    }

    /** Taps the logged-in Me tab's gain tool with this title and opens the screen that it starts. */
    fun <T : Activity> openTool(title: String, cls: Class<T>): T {
        val (main, me) = meTab()
        // tapTool needs rows to click, so this waits until the adapter has at least one.
        waitUntil("gain tools") { me.rv_gain_tool_method.adapter!!.itemCount > 0 }
        tapTool(me, title)
        // nextStartedActivity removes the Intent from the shadow's queue; null means the tap
        // started nothing, and the assert below then fails.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(cls.name, started?.component?.className)
        return Robolectric.buildActivity(cls, started).setup().get()
    }
}
