/*
 * Checks two start-up paths of MainActivity. When a fastNews push is opened, MainActivity is
 * started again with a newsId extra, and delivering that intent switches to the info tab's own
 * child fragment. The startup notice popup's confirm button starts code login when logged out, and
 * the notice's bridge page when logged in. Started activities are read from the shadow
 * application's queue.
 */
package com.zenridor.www.bridge

import android.content.Intent
import android.widget.TextView
import com.zenridor.www.R
import com.zenridor.www.entity.event.SwitchFragmentEvent
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.ui.activity.CodeLoginActivity
import com.zenridor.www.ui.activity.MainActivity
import com.zenridor.www.ui.fragment.InfoFragment
import com.zenridor.www.utils.H5Url
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushNoticeTest : Bridged() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun openedPushShowsTheFlashes() {
        // The controller is kept so the started intent can later be delivered with newIntent.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.tv_tab_info.performClick()
        val info = main.supportFragmentManager.findFragmentByTag(SwitchFragmentEvent.TAG_FRAGMENT_INFO) as InfoFragment
        // The test leaves the info tab on its news child and then moves to the market tab, so the
        // push must switch both the tab and the child fragment to pass.
        info.changeInfo(info.TAG_FRAGMENT_NEWS)
        main.tv_tab_market.performClick()

        // Setting the package restricts the broadcast to this app's receivers; the extra is the
        // push payload as JSON.
        app.sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.packageName)
                .putExtra("cn.jpush.android.EXTRA", """{"type":"fastNews","newsId":"27"}"""))
        settle(200)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("27", started.getStringExtra("newsId"))
        // nextStartedActivity only records the start; delivering the intent to the same activity
        // is what switches the tabs.
        controller.newIntent(started)
        assertTrue(info.isVisible)
        assertTrue(info.childFragmentManager.findFragmentByTag(info.TAG_FRAGMENT_INFO)!!.isVisible)
    }

    /**
     * Builds a fresh MainActivity, waits for the notice popup, checks its title and confirms it.
     * The activity is returned so the caller can see what confirming started.
     */
    private fun noticeConfirm(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("the notice") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val pop = shadowOf(app).latestPopupWindow
        assertEquals("KBT 上线公告", pop.contentView.findViewById<TextView>(R.id.title).text.toString())
        pop.contentView.findViewById<TextView>(R.id.confirm).performClick()
        assertFalse(pop.isShowing)
        return main
    }

    @Test
    fun noticeConfirmNeedsLoginThenOpensItsPage() {
        // The first confirm happens before any login, so it must lead to code login.
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(noticeConfirm()).nextStartedActivity.component!!.className)
        logInNewUser("13800000021")
        // After login, a second MainActivity's notice confirm opens the bridge page at the first
        // active page.
        val page = shadowOf(noticeConfirm()).nextStartedActivity
        assertEquals(BridgeWebActivity::class.java.name, page.component!!.className)
        assertEquals(H5Url.active + "1", page.getStringExtra(BridgeWebActivity.URL))
    }
}
