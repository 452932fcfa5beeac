/*
 * Drives MainActivity's Me tab in two states. Logged out, placeholders show and the balance row
 * asks for login. Logged in, the user, banners, icon tasks and gain tools appear, and each tap
 * starts its own screen. The second test stores a VIP level the server does not have, then checks
 * the pop-ups and the saved prefs.
 */
package com.zenridor.www.me

import android.support.v4.view.ViewPager
import android.view.View
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.ui.activity.CodeLoginActivity
import com.zenridor.www.ui.activity.InviteFriendWebActivity
import com.zenridor.www.ui.activity.SignActivity
import com.zenridor.www.ui.fragment.TaskFragment
import kotlinx.android.synthetic.main.fragment_me.*
import com.zenlelix.user.UserInfoManager
import com.zenridor.www.R
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MeTabTest : MeBase() {

    /** The Me tab logged out and logged in: balance, nickname, banners, icon tasks, gain tools. */
    @Test
    fun meTabShowsTheUserAndItsEntries() {
        // var, because the names are rebound to the tab built after logging in.
        var (main, me) = meTab()
        assertEquals("--", me.phone.text.toString())
        assertEquals("--", me.myCandy.text.toString())
        // Logged out, this row opens CodeLoginActivity; logged in, it opens the wallet (see
        // walletFromTheMeTab).
        me.ll_myCandy.performClick()
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val phone = register()
        logInAs(phone)
        val tab = meTab(); main = tab.first; me = tab.second
        // Waits for both the ¥ balance and all six tools, since the asserts below read each of
        // them.
        waitUntil("balance") { me.myCandy.text.toString().startsWith("¥") && me.rv_gain_tool_method.adapter!!.itemCount == 6 }
        assertEquals(phone, me.phone.text.toString())
        assertEquals("¥35.00", me.myCandy.text.toString())
        assertEquals("0", me.getCandy.text.toString())
        waitUntil("banners") { me.adBanner.visibility == View.VISIBLE }
        assertEquals(4, me.gv_me_long_task.adapter.count)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        // ConvenientBanner adds its ViewPager as child 0, with one page per banner.
        val pager = me.adBanner.getChildAt(0) as ViewPager
        assertEquals(2, pager.adapter!!.count)
        pager.getChildAt(0).performClick()
        // The start comes later, so peek waits without taking the Intent off the queue.
        waitUntil("banner page") { shadowOf(main).peekNextStartedActivity() != null }
        val page = shadowOf(main).nextStartedActivity
        assertEquals(BridgeWebActivity::class.java.name, page.component!!.className)
        assertEquals("新人福利", page.getStringExtra(BridgeWebActivity.TITLE))

        // Each check takes its Intent off the queue, so the next check sees only the next tap's
        // start.
        tapTool(me, "签到")
        assertEquals(SignActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tapTool(me, "邀请好友")
        val web = shadowOf(main).nextStartedActivity
        assertEquals(InviteFriendWebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra(InviteFriendWebActivity.URL)!!.endsWith("h5/H5/invite/#/inviteData"))
        tapTool(me, "做任务")
        settle(100)
        assertTrue(main.supportFragmentManager.findFragmentByTag("task") is TaskFragment)
    }

    /** The Me tab checks the stored VIP level (a change pops VipUpdatePop and is stored) and asks for a new user's reward once a day. */
    @Test
    fun vipChangeAndRegisterRewardPop() {
        val phone = register()
        // A stored level of 2 against the server's 0 (VIP0 is shown and 0 is stored below) counts
        // as a change.
        logInAs(phone) { it.getAsJsonObject("vipMes").addProperty("level", 2) }
        meTab()
        waitUntil("vip pop") { shownText(R.id.tv_vip_level) != null && shownText(R.id.explain) != null }
        assertEquals("VIP0", shownText(R.id.tv_vip_level))
        assertEquals(0, UserInfoManager.getInstance().getUserInfo().vipMes.level)
        assertEquals("100 KBT 已存入您的钱包", shownText(R.id.content))
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MeInfo", 0)
        // The key is todya_ plus the phone, and its value is today's yyyyMMdd.
        assertEquals(SimpleDateFormat("yyyyMMdd").format(Date()), prefs.getString("todya_$phone", null))
    }
}
