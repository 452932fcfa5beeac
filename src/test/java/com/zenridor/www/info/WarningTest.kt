/*
 * Exercises price warnings on the warning tab: a ruler dialog picks a price above or below a
 * coin's current one, the list shows each warning as a sentence, and rows can be switched off and
 * swiped open to delete. Each test writes its own ANDROID_ID before opening the screen, so
 * warnings made in one test don't appear in another's list. The helpers chain: warningTab opens
 * the tab on a coin, create opens the dialog, drags its ruler and submits, and messages reads the
 * rows in display order.
 */
package com.zenridor.www.info

import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.zenridor.www.R
import com.zenridor.www.ui.activity.MainActivity
import com.zenridor.www.ui.pop.PriceRemindDialog
import com.zenridor.www.ui.widget.SwipeItemLayout
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WarningTest : InfoTestBase() {

    /** The warning tab on a device of its own, with the coin's price shown. */
    private fun warningTab(device: String, coin: Int, price: String): MainActivity {
        // Written before mainOn, so the device id is already set when the screen is created.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, device)
        val a = mainOn { it.tv_tab_warning }
        // BTC first, as the tab opens on it; then the coin of the test
        waitUntil("BTC price") { a.findViewById<TextView>(R.id.tv_coin_price).text.toString() == "$6523.41" }
        // Gives the tab time to finish layout before the coin view is clicked.
        settle(300)
        a.findViewById<View>(coin).performClick()
        waitUntil("price") { a.findViewById<TextView>(R.id.tv_coin_price).text.toString() == price }
        return a
    }

    /** Opens the dialog, moves its ruler by a finger drag of dx px and creates the warning; the price chosen. */
    private fun create(a: MainActivity, dx: Float): String {
        a.findViewById<View>(R.id.addWarning).performClick()
        val d = ShadowDialog.getLatestDialog() as PriceRemindDialog
        settle(100)
        // A negative dx drags the ruler left and must raise the price, a positive one lowers it;
        // the test below checks both directions against 445.
        drag(d.findViewById(R.id.ruler), dx, 0f)
        settle(300)
        // Read before creating, while the dialog still shows the chosen price.
        val price = d.findViewById<TextView>(R.id.tv_price).text.toString()
        d.findViewById<View>(R.id.tv_create_warning).performClick()
        return price
    }

    private fun messages(rv: RecyclerView): List<String> {
        val out = ArrayList<String>()
        // Only attached child views are read, in screen order, so the result depends on layout
        // having already run.
        for (i in 0 until rv.childCount) out.add(rv.getChildAt(i).findViewById<TextView>(R.id.tv_message).text.toString())
        return out
    }

    @Test
    fun warningsAboveAndBelowForOneCoinThenSwitchAndSwipeDelete() {
        val a = warningTab("info-device-1", R.id.tv_bch, "$445.2")
        val rv = a.findViewById<RecyclerView>(R.id.rv_warning)
        val up = create(a, -200f)
        // toInt must parse the text, so the ruler gives whole numbers; for BCH at $445.2 a
        // leftward drag has to give more than 445.
        assertTrue(up.toInt() > 445)
        waitUntil("first warning") { rv.visibility == View.VISIBLE && rv.adapter!!.itemCount == 1 }
        val down = create(a, 200f)
        assertTrue(down.toInt() < 445)
        waitUntil("second warning") { rv.adapter!!.itemCount == 2 }
        settle(300)
        // The lower warning is listed before the higher one, even though the higher one was
        // created first.
        assertEquals(listOf("BCH 跌到 $$down 时提醒", "BCH 涨到 $$up 时提醒"), messages(rv))

        // another coin has none of them
        a.findViewById<View>(R.id.tv_eth).performClick()
        waitUntil("ETH empty") { a.findViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }
        // With no warnings for ETH, the empty view takes the list's place.
        assertEquals(View.GONE, rv.visibility)
        a.findViewById<View>(R.id.tv_bch).performClick()
        waitUntil("BCH list") { rv.visibility == View.VISIBLE }
        settle(300)

        // the switch dims its row; a left swipe opens the row on its delete button, which deletes it
        val row = rv.getChildAt(0) as SwipeItemLayout
        row.findViewById<Switch>(R.id.switch1).performClick()
        // A switched-off row's message must take this dimmed colour.
        assertEquals(0x80FFFFFF.toInt(), row.findViewById<TextView>(R.id.tv_message).currentTextColor)
        // The drag starts 20 px in from the list's right edge at the row's vertical middle and
        // moves 400 px to the left.
        drag(rv, -400f, 0f, rv.width - 20f, row.top + row.height / 2f)
        settle(500)
        assertTrue(row.isOpen)
        row.findViewById<View>(R.id.delete).performClick()
        waitUntil("one left") { rv.adapter!!.itemCount == 1 }
        settle(300)
        assertEquals(listOf("BCH 涨到 $$up 时提醒"), messages(rv))
    }

    /** Leaving the main screen before the coin's price comes drops the reply. */
    @Test
    fun priceAfterTheScreenIsGoneIsDropped() {
        // Passes if the reply to the coin query, counted from before the tab click, arrives and is
        // handled after the activity is destroyed without failing the test.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val before = server.served("/v1.0.0/api/vcoinConfig/query_coin")
        c.get().tv_tab_warning.performClick()
        c.pause().stop().destroy()
        waitForReply("/v1.0.0/api/vcoinConfig/query_coin", before)
    }

    @Test
    fun closedDialogCreatesNothingAndAZeroPriceIsRefused() {
        val a = warningTab("info-device-2", R.id.tv_eos, "$5.62")
        a.findViewById<View>(R.id.tv_create_warning).performClick()
        val d = ShadowDialog.getLatestDialog() as PriceRemindDialog
        // Opened straight from the tab, the dialog starts on the price cut to a whole number:
        // $5.62 shows as 5.
        assertEquals("5", d.findViewById<TextView>(R.id.tv_price).text.toString())
        d.findViewById<View>(R.id.iv_cancel).performClick()
        // Cancelling only closes the dialog; the empty view checked at the end shows that nothing
        // was created.
        assertTrue(!d.isShowing)
        // the ruler of 0..10 dragged to its left end: below the price, and refused by the server
        assertEquals("0", create(a, 400f))
        // The refusal comes as a toast from the server's reply, so the test waits for it instead
        // of reading it at once.
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "预警价格无效" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_empty).visibility)
    }
}
