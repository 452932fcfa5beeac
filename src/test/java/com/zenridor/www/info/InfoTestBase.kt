/*
 * Helpers shared by the info and warning tests. `mainOn` builds MainActivity and clicks the tab
 * view the caller picks from it. `loadMore` pulls a RecyclerView up to its next page with a drag
 * and returns the last visible position. `drag` builds that gesture as one touch sequence whose
 * event times all count from a single uptime base.
 */
package com.zenridor.www.info

import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import com.zenridor.www.AppTest
import com.zenridor.www.ui.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the info and warning tests share: the main screen on a tab, a finger drag, a list's load-more. */
abstract class InfoTestBase : AppTest() {

    fun mainOn(tab: (MainActivity) -> View): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(a).performClick()
        return a
    }

    /** Pulls up at the end of the list until it holds [count] items, then scrolls to its end; the last one shown. */
    fun loadMore(rv: RecyclerView, count: Int): Int {
        // The list is first scrolled to its last item so that the pull-up happens at the end.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        settle(300)
        // The drag goes to the list's parent, moving 800 px upward from its middle.
        drag(rv.parent as View, 0f, -800f)
        // Waits for exactly count items, so a page of another size keeps the wait going.
        waitUntil("next page") { rv.adapter!!.itemCount == count }
        settle(300)
        // A scroll far past any real length reaches the end; with everything loaded and shown, the
        // last visible position is count - 1.
        rv.scrollBy(0, 100000)
        settle(300)
        return (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
    }

    /** A finger drag by (dx, dy) px from (x, y) in the view (its middle by default), held still before lifting. */
    fun drag(v: View, dx: Float, dy: Float, x: Float = v.width / 2f, y: Float = v.height / 2f) {
        val t = SystemClock.uptimeMillis()
        // Each event sits at fraction f of the way: f = 0.5 puts it at (x + dx / 2, y + dy / 2),
        // with its time ms after the down event.
        fun send(action: Int, ms: Long, f: Float) = v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, action, x + dx * f, y + dy * f, 0))
        send(MotionEvent.ACTION_DOWN, 0, 0f)
        // Ten moves 16 ms apart reach the full distance at 160 ms; for example, i = 3 is at 48 ms
        // and 30 % of the way.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, i * 16L, i / 10f)
        // The finger rests at the end from 160 ms to 400 ms and lifts at 500 ms, so the last moves
        // cover no distance before release.
        send(MotionEvent.ACTION_MOVE, 400, 1f)
        send(MotionEvent.ACTION_UP, 500, 1f)
    }

    /**
     * Null when no popup has been shown in the application.
     */
    fun latestPopup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
}
