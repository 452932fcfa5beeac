/*
 * Tests the market screens: the all-coins list and its sort headers, the favourites list kept in
 * step with the collect button on a coin's detail, coin search with its history, and the detail's
 * line chart reacting to touches. Helpers build MainActivity and take its fragment tagged
 * "market", lay out a RecyclerView at a fixed size so every row exists as a child, read sort icons
 * by the resource they came from, and send single touch events to a chart. Replies are awaited
 * with waitUntil on visible data or, in waitLoaded, until no LoadingView dialog is showing.
 */
package com.zenridor.www.market

import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.zenlelix.common.LoadingView
import com.zenridor.www.AppTest
import com.zenridor.www.R
import com.zenridor.www.ui.activity.CoinDetailActivity
import com.zenridor.www.ui.activity.CoinSearchActivity
import com.zenridor.www.ui.activity.MainActivity
import com.zenridor.www.ui.activity.NewsWebActivity
import com.zenridor.www.ui.adapter.CoinAllAdapter
import com.zenridor.www.ui.fragment.MarketFragment
import kotlinx.android.synthetic.main.activity_coin_detail.*
import kotlinx.android.synthetic.main.activity_coin_search.*
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MarketTest : AppTest() {

    private fun market(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The fragment is found by its tag, and its view must already exist once setup returns.
        val market = main.supportFragmentManager.findFragmentByTag("market") as MarketFragment
        return main to market.view!!
    }

    /** Waits until no screen shows its loading dialog: the replies that it waits for are handled. */
    private fun waitLoaded(what: String) = waitUntil(what) { ShadowDialog.getShownDialogs().none { it is LoadingView && it.isShowing } }

    /**
     * A null item list reads as empty, so a wait on it keeps polling until data arrives.
     */
    private fun symbols(rv: RecyclerView) = (rv.adapter as CoinAllAdapter).getItems().orEmpty().map { it.symbol }

    private fun rowTexts(rv: RecyclerView, id: Int): List<String> {
        // Measuring and laying out at 480 by 4000 px leaves room for every row of a short list, so
        // childCount covers the whole list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /**
     * Compares by the resource a drawable was created from, as Robolectric records it, rather than
     * by drawable instance.
     */
    private fun icon(view: View, id: Int) = shadowOf(view.findViewById<ImageView>(id).drawable).createdFromResId

    private fun touch(chart: View, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        // The same timestamp serves as down time and event time; y is fixed at 150, the middle of
        // the 300 px tall charts laid out below.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 150f, 0))
    }

    /**
     * Starts CoinDetailActivity through setup, with the symbol extra choosing the coin.
     */
    private fun detail(symbol: String) = Robolectric.buildActivity(CoinDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CoinDetailActivity::class.java).putExtra(CoinDetailActivity.SYMBOL, symbol)).setup().get()

    @Test
    fun coinListSortsAsHeadersCycleAndOpensDetail() {
        val (main, view) = market()
        val rv = view.findViewById<RecyclerView>(R.id.rv_coin_all)
        val byDefault = listOf("BTC", "ETH", "XRP", "BCH", "EOS", "LTC")
        waitUntil("coins") { symbols(rv) == byDefault }
        // XRP's price shows six decimals, the others two.
        assertEquals(listOf("6523.41", "205.33", "0.451200", "445.20", "5.62", "52.37"), rowTexts(rv, R.id.tv_cur_price))
        val price = view.findViewById<View>(R.id.cl_price_sort)
        // By price from high to low: 6523.41, 445.20, 205.33, 52.37, 5.62, 0.4512.
        val priceDesc = listOf("BTC", "BCH", "ETH", "LTC", "EOS", "XRP")
        price.performClick()
        waitUntil("price descending") { symbols(rv) == priceDesc }
        assertEquals(R.drawable.ic_sort_down_selected, icon(view, R.id.iv_price_sort_down))
        assertEquals(R.drawable.ic_sort_up_default, icon(view, R.id.iv_price_sort_up))
        // Clicks cycle descending, ascending, then back to the server's order, and the icons
        // follow each state.
        price.performClick()
        waitUntil("price ascending") { symbols(rv) == priceDesc.reversed() }
        assertEquals(R.drawable.ic_sort_up_selected, icon(view, R.id.iv_price_sort_up))
        price.performClick()
        waitUntil("default order") { symbols(rv) == byDefault }
        assertEquals(R.drawable.ic_sort_up_default, icon(view, R.id.iv_price_sort_up))
        view.findViewById<View>(R.id.ll_limit_sort).performClick()
        // Order by change percentage; in these replies BTC is at 2.35% and ETH at -1.82%.
        waitUntil("change descending") { symbols(rv) == listOf("XRP", "BTC", "EOS", "LTC", "ETH", "BCH") }
        assertEquals(R.drawable.ic_sort_down_selected, icon(view, R.id.iv_limit_sort_down))
        // the price column starts again at descending after the change column was used
        price.performClick()
        waitUntil("price descending again") { symbols(rv) == priceDesc }

        // Called only to lay rows out, so that getChildAt(1) exists: BCH, second by descending
        // price.
        rowTexts(rv, R.id.tv_coin)
        rv.getChildAt(1).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(CoinDetailActivity::class.java.name, next.component!!.className)
        assertEquals("BCH", next.getStringExtra(CoinDetailActivity.SYMBOL))
    }

    @Test
    fun favouritesListFollowsCollectOnDetail() {
        val (_, view) = market()
        view.findViewById<View>(R.id.ll_coin_colleat).performClick()
        val rv = view.findViewById<RecyclerView>(R.id.rv_coin_collect)
        waitLoaded("favourites")
        // A fresh user has no favourites; waitLoaded is used because an empty list gives no count
        // change to wait on.
        assertEquals(0, rv.adapter!!.itemCount)

        val d = detail("ETH")
        // The button text shows the collect state once the detail's reply arrives.
        waitUntil("collect state") { d.tv_collect.text == "收藏" }
        d.fl_collect_btn.performClick()
        waitUntil("collected") { d.tv_collect.text == "已收藏" }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())

        // Switching to all coins and back makes the favourites list load again and show the
        // change.
        view.findViewById<View>(R.id.ll_coin_all).performClick()
        view.findViewById<View>(R.id.ll_coin_colleat).performClick()
        waitUntil("favourite listed") { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("ETH"), rowTexts(rv, R.id.tv_coin_symbol))
        assertEquals("-1.82%", rv.getChildAt(0).findViewById<TextView>(R.id.tv_limit).text.toString())
        val chart = rv.getChildAt(0).findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.chart)
        // Each favourite row carries its own line chart filled with the coin's price points.
        assertEquals(48, chart.data.dataSets[0].values.size)

        d.fl_collect_btn.performClick()
        waitUntil("uncollected") { d.tv_collect.text == "收藏" }
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
        view.findViewById<View>(R.id.ll_coin_all).performClick()
        view.findViewById<View>(R.id.ll_coin_colleat).performClick()
        waitUntil("favourite gone") { rv.adapter!!.itemCount == 0 }
    }

    @Test
    fun searchFiltersAndKeepsHistory() {
        val (main, view) = market()
        view.findViewById<View>(R.id.iv_search).performClick()
        val next = shadowOf(main).nextStartedActivity
        val s = Robolectric.buildActivity(CoinSearchActivity::class.java, next).setup().get()
        assertEquals(View.VISIBLE, s.ll_history.visibility)
        assertEquals(0, s.flow_layout.childCount)

        s.et_search.setText("bit")
        assertEquals(View.VISIBLE, s.iv_clear.visibility)
        // The search runs on the keyboard's search action, not on typing.
        s.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil("results") { s.rv_search.visibility == View.VISIBLE }
        assertEquals(listOf("BTC", "BCH"), symbols(s.rv_search))

        s.iv_clear.performClick()
        assertEquals(View.VISIBLE, s.ll_history.visibility)
        // After clearing, the history shows again and now holds the word just searched.
        assertEquals("bit", (s.flow_layout.getChildAt(0) as TextView).text.toString())
        // Tapping a history entry fills the box and searches again without an editor action.
        s.flow_layout.getChildAt(0).performClick()
        assertEquals("bit", s.et_search.text.toString())
        waitUntil("results from history") { s.rv_search.visibility == View.VISIBLE }
        assertEquals(listOf("BTC", "BCH"), symbols(s.rv_search))
    }

    @Test
    fun detailShowsCoinKLineAndTouchSelectsPoint() {
        val d = detail("BTC")
        // The detail opens on the 1-day range; the wait ends when its series has 288 points.
        waitUntil("1-day K-line") { d.linechart.data?.dataSets?.get(0)?.values?.size == 288 }
        assertEquals("Bitcoin(BTC)", d.findViewById<TextView>(R.id.title_tv).text.toString())
        assertEquals("6523.41", d.tv_price.text.toString())
        assertEquals("2.35%", d.tv_limit.text.toString())
        assertEquals("NO.1", d.tv_ranking.text.toString())

        // Child 0 of ll_time picks the 1-hour range; child 4, used in the year test, picks 1 year.
        d.ll_time.getChildAt(0).performClick()
        waitUntil("1-hour K-line") { d.linechart.data.dataSets[0].values.size == 60 }
        // The chart gets a real 630 by 300 px size so touch coordinates map to points; 315 is its
        // horizontal middle.
        d.linechart.measure(View.MeasureSpec.makeMeasureSpec(630, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        d.linechart.layout(0, 0, 630, 300)
        touch(d.linechart, MotionEvent.ACTION_DOWN, 315f)
        // The touched point comes from the chart's own highlight lookup, its x used as an index
        // into kdatas; the price then shows that point's low as a Float string.
        val picked = d.kdatas!![d.linechart.getHighlightByTouchPoint(315f, 150f)!!.x.toInt()]
        assertEquals(picked.low.toFloat().toString(), d.tv_price.text.toString())
        assertTrue(d.tv_kline_time.text.isNotEmpty())
        touch(d.linechart, MotionEvent.ACTION_UP, 315f)
        // Lifting the finger restores the current price and clears the time.
        assertEquals("6523.41", d.tv_price.text.toString())
        assertEquals("", d.tv_kline_time.text.toString())
        waitUntil("coin news") { (d.rv_coin_news.adapter?.itemCount ?: 0) > 0 }
        d.rv_coin_news.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        d.rv_coin_news.layout(0, 0, 480, 4000)
        val row = d.rv_coin_news.getChildAt(0)
        row.performClick()
        val next = shadowOf(d).nextStartedActivity
        assertEquals(NewsWebActivity::class.java.name, next.component!!.className)
        // The news row hands its trimmed title and a URL containing /news/ to NewsWebActivity.
        assertEquals(row.findViewById<TextView>(R.id.title).text.toString().trim(), next.getStringExtra(NewsWebActivity.TITLE))
        assertTrue(next.getStringExtra(NewsWebActivity.URL)!!.contains("/news/"))
    }

    @Test
    fun searchWithoutMatchShowsEmptyViewAndHistoryKeepsNewestFirst() {
        val s = Robolectric.buildActivity(CoinSearchActivity::class.java).setup().get()
        // History trace: [bit], [zzz, bit], [bit, zzz], [zzz, bit]; a repeated word moves to the
        // front instead of being added twice.
        for (key in listOf("bit", "zzz", "bit", "zzz")) {
            s.et_search.setText(key)
            s.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            waitLoaded("search $key")
        }
        // The last search, zzz, matches nothing, so the empty view replaces the results list.
        assertEquals(View.VISIBLE, s.ll_undata.visibility)
        assertEquals(View.GONE, s.rv_search.visibility)
        s.iv_clear.performClick()
        assertEquals(listOf("zzz", "bit"), (0 until s.flow_layout.childCount).map { (s.flow_layout.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun dragOnYearChartShowsDateAndChangeFromFirstPoint() {
        val d = detail("ETH")
        waitUntil("1-day K-line") { d.linechart.data?.dataSets?.get(0)?.values?.size == 288 }
        d.ll_time.getChildAt(4).performClick()
        waitUntil("1-year K-line") { d.linechart.data.dataSets[0].values.size == 365 }
        d.linechart.measure(View.MeasureSpec.makeMeasureSpec(630, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        d.linechart.layout(0, 0, 630, 300)
        touch(d.linechart, MotionEvent.ACTION_DOWN, 100f)
        // DOWN at x=100 then MOVE to x=600 selects the point under 600 while the finger is still
        // down.
        touch(d.linechart, MotionEvent.ACTION_MOVE, 600f)
        val point = d.kdatas!![d.linechart.getHighlightByTouchPoint(600f, 150f)!!.x.toInt()]
        val first = d.kdatas!![0].low
        assertEquals(point.low.toFloat().toString(), d.tv_price.text.toString())
        // The change is measured from the first point's low: with a first low of 100 and a point
        // low of 110 it reads 10.00%.
        assertEquals(String.format("%.2f%%", (point.low.toFloat() - first) / first * 100), d.tv_limit.text.toString())
        // The point's id is a Unix time in seconds, multiplied by 1000 for Date and formatted with
        // year, month, day and weekday in the default locale.
        assertEquals(SimpleDateFormat("yyyy年MM月dd日 E").format(Date(point.id.toLong() * 1000)), d.tv_kline_time.text.toString())
    }
}
