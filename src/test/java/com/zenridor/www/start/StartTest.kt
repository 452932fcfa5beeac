/*
 * Covers the first screens of the app. WelcomeActivity shows a four-page guide; a long left swipe
 * on its last page starts MainActivity, finishes the guide and stores "welcome" as false through
 * SPUtil, so later launches skip it. The tests also cover MainActivity's tabs, switched by a tap
 * or a SwitchFragmentEvent, the bottom bar toggled by HideBottomBarEvent, and the tabs' children
 * after recreation.
 */
package com.zenridor.www.start

import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.zenlelix.util.SPUtil
import com.zenridor.www.AppTest
import com.zenridor.www.R
import com.zenridor.www.entity.HideBottomBarEvent
import com.zenridor.www.entity.event.SwitchFragmentEvent
import com.zenridor.www.ui.activity.MainActivity
import com.zenridor.www.ui.activity.WelcomeActivity
import com.zenridor.www.ui.fragment.InfoFragment
import com.zenridor.www.ui.fragment.MeFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    /**
     * Dispatches only a down and an up, 100 ms apart at y 300 with no moves, then idles the main
     * looper so that work posted by the swipe runs.
     */
    private fun swipe(pager: ViewPager, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300f, 0))
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300f, 0))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun guideOnFirstLaunchThenStraightToMain() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val pager = welcome.findViewById<ViewPager>(R.id.viewPager)
        val guides = listOf(R.drawable.img_guide1, R.drawable.img_guide2, R.drawable.img_guide3, R.drawable.img_guide4)
        assertEquals(4, pager.adapter!!.count)
        for (i in guides.indices) {
            pager.setCurrentItem(i, false)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // views is the adapter's page list; createdFromResId ties each page's image to its own
            // guide drawable.
            val page = (pager.adapter as WelcomeActivity.ViewPagerAdapter).views[i].findViewById<ImageView>(R.id.image)
            assertEquals(guides[i], shadowOf(page.drawable).createdFromResId)
        }
        // Swipes are fractions of this width: on a 1080-pixel screen the short one is 216 pixels,
        // under a quarter's 270, and the long one is 864.
        val width = welcome.resources.displayMetrics.widthPixels.toFloat()
        // on the last page, a left swipe shorter than a quarter of the width stays on the guide
        swipe(pager, width * 0.5f, width * 0.5f - width / 5)
        // The pager is already on the last page, where the loop above left it.
        assertNull(shadowOf(welcome).nextStartedActivity)
        swipe(pager, width * 0.9f, width * 0.1f)
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(welcome.isFinishing)
        // true is the default passed, so false can only be the stored value.
        assertEquals(false, SPUtil.get(welcome, "welcome", true))

        val later = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
        assertTrue(later.isFinishing)
    }

    @Test
    fun swipeBeforeTheLastPageStaysOnTheGuide() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val pager = welcome.findViewById<ViewPager>(R.id.viewPager)
        val width = welcome.resources.displayMetrics.widthPixels.toFloat()
        // On the first page even the long swipe starts nothing, and "welcome" keeps its default.
        swipe(pager, width * 0.9f, width * 0.1f)
        assertNull(shadowOf(welcome).nextStartedActivity)
        assertEquals(true, SPUtil.get(welcome, "welcome", true))
    }

    @Test
    fun mainScreenTabsAndBar() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = main.supportFragmentManager
        assertTrue(fragments.findFragmentByTag(SwitchFragmentEvent.TAG_FRAGMENT_MARKET)!!.isVisible)

        main.tv_tab_info.performClick()
        assertTrue(fragments.findFragmentByTag(SwitchFragmentEvent.TAG_FRAGMENT_INFO) is InfoFragment)
        assertTrue(fragments.findFragmentByTag(SwitchFragmentEvent.TAG_FRAGMENT_INFO)!!.isVisible)
        assertFalse(fragments.findFragmentByTag(SwitchFragmentEvent.TAG_FRAGMENT_MARKET)!!.isVisible)

        // Posting the event switches tabs as a tap does, adding MeFragment and hiding info.
        EventBus.getDefault().post(SwitchFragmentEvent(SwitchFragmentEvent.TAG_FRAGMENT_ME))
        assertTrue(fragments.findFragmentByTag(SwitchFragmentEvent.TAG_FRAGMENT_ME) is MeFragment)
        assertTrue(fragments.findFragmentByTag(SwitchFragmentEvent.TAG_FRAGMENT_ME)!!.isVisible)
        assertFalse(fragments.findFragmentByTag(SwitchFragmentEvent.TAG_FRAGMENT_INFO)!!.isVisible)

        // Checked right after each post, so the bar changes before post returns: 0 hides it and 1
        // shows it.
        EventBus.getDefault().post(HideBottomBarEvent(0))
        assertEquals(View.GONE, main.ll_bottom_bar.visibility)
        EventBus.getDefault().post(HideBottomBarEvent(1))
        assertEquals(View.VISIBLE, main.ll_bottom_bar.visibility)
    }

    /** Recreated with their second child showing, the market and info tabs open on their first child alone. */
    @Test
    fun recreatedTabsOpenOnTheirFirstChild() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Shows market's second child before the test moves to the info tab.
        c.get().findViewById<View>(R.id.ll_coin_colleat).performClick()
        c.get().tv_tab_info.performClick()
        c.get().findViewById<View>(R.id.ll_news).performClick()
        // Waits for the article list's adapter, then settle lets the remaining work finish before
        // recreate.
        waitUntil("articles") { c.get().findViewById<RecyclerView>(R.id.rl_news).adapter != null }
        settle()
        // recreate rebuilds the activity from its saved state, and the lookups below use the new
        // activity's fragments.
        val fragments = c.recreate().get().supportFragmentManager
        for ((tab, second) in listOf(SwitchFragmentEvent.TAG_FRAGMENT_MARKET to "coin_collect", SwitchFragmentEvent.TAG_FRAGMENT_INFO to "shendu"))
            // Passes when the second child came back hidden; the tag doubles as the failure
            // message.
            assertTrue(second, fragments.findFragmentByTag(tab)!!.childFragmentManager.findFragmentByTag(second)!!.isHidden)
    }
}
