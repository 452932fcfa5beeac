/*
 * Shows a detail screen for one coin symbol, with its price figures, a line chart over a chosen
 * time range, related news and a collect toggle. onCreate reads the symbol from the intent, finds
 * its index in ScreenUtils.getCoins(), builds the range tabs and the chart, and requests news and
 * collect state. Each onResume requests the detail, whose reply fills the price fields and then
 * calls selectTimer(1), which loads and draws the one-day line. The arrow buttons step through the
 * coin list and reload detail, news and collect state. Chart touches temporarily replace the price
 * and change text with the touched point's values, and gesture end restores the detail values.
 */
package com.zenridor.www.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.entity.response.CoinDetailDo
import com.zenridor.www.entity.response.KLineData
import com.zenridor.www.entity.response.NewsListBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.NewsAdapter
import com.zenridor.www.utils.AppSystemUtil
import com.zenridor.www.utils.ScreenUtils
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.LogUtil
import com.zenlelix.util.MoneyUtil
import com.zenlelix.util.TimeUtil
import com.zenlelix.util.ToastUtils
import com.zenlelix.util.Utils

import kotlinx.android.synthetic.main.activity_coin_detail.*

import org.json.JSONObject

class CoinDetailActivity : BaseToolBarActivity() {

    companion object {
        /**
         * Intent extra key that onCreate reads to get the coin symbol.
         */
        var SYMBOL = "symbol"
    }

    /**
     * Created in onCreate; every request method dereferences it with !!, so none may run before
     * onCreate.
     */
    var mHttp: MyAsyncHttpClient? = null
    var coinDetail: CoinDetailDo? = null
    /**
     * Set by drawKLine to the low of the first drawn point. The touch handlers colour and compute
     * the change against it: with kOpenPrice 100 and a touched value of 105, (105 - 100) / 100 *
     * 100 gives 5, which is passed to MoneyUtil.formatDecimal2.
     */
    var kOpenPrice = 0.0
    /**
     * Kline points after reversal; the chart entry with x = i was built from element i, so
     * handlers find a touched point's timestamp by its x.
     */
    var kdatas: List<KLineData.DataBean>? = null
    /**
     * Last data drawn; onChartGestureStart uses it to resolve the entry under the finger, and it
     * stays null until the first draw.
     */
    var lineData: LineData? = null
    var symbol: String = "BTC"  //币种
    /**
     * Replaced by the detail's base_color and parsed with Color.parseColor for the line, circle
     * and highlight colours.
     */
    var lineColor = "#000000"
    /**
     * Index i matches timesName[i], the i-th tab in ll_time and the curTimeStatus value i.
     */
    private val times = arrayOf<String>("1h", "1day", "1week", "1month", "1year", "all")
    private val timesName = arrayOf<String>("1小时", "1天", "1周", "1个月", "1年", "全部")
    /**
     * Values above 3 (one year, all) make the chart handlers format touched times as a date only;
     * 0 to 3 also show the hour and minute.
     */
    var curTimeStatus = 1 //0：1小时；1：1天；2：1周；3：1月；4：1年；5：全部
    /**
     * Only 0 counts as collected, for both the button and showColloectStyle; any other value shows
     * the uncollected style.
     */
    var collectStatus = -1 //0：是已收藏状态；-1是未收藏
    /**
     * Stays -1 when the symbol is not in the list; then the left arrow does nothing and the right
     * arrow moves to index 0.
     */
    var ranking = -1 //选择的币种当前的排名

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coin_detail)
        mHttp = MyAsyncHttpClient(mContext)
        addActivityStack(this)
        // The "BTC" initializer is always replaced here by the extra.
        symbol = intent.getStringExtra(SYMBOL)

        if (ScreenUtils.getCoins() != null && ScreenUtils.getCoins().size > 0 && ScreenUtils.getCoins().contains(symbol)) {
            ranking = ScreenUtils.getCoins().indexOf(symbol)
        }

        // The views and tabs must exist before any reply arrives, because callbacks write to them
        // and selectTimer reads ll_time's children. The detail is not requested here because
        // onResume follows onCreate and loads it.
        initView()
        getCoinNews()
        checkCollectStatus()
    }

    override fun onResume() {
        super.onResume()
        getDetail()
    }

    private fun initView() {

        // Sets only the layout manager; getCoinNews attaches a new adapter each time news arrive.
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = OrientationHelper.VERTICAL
        var recyclerView: RecyclerView? = findViewById(R.id.rv_coin_news)
        recyclerView?.layoutManager = layoutManager
        recyclerView = findViewById(R.id.rv_coin_news)
        recyclerView?.setHasFixedSize(true)
        tv_coin_news?.setText(symbol + "消息")

        initListener()
        initTimeView()
        initKLineChart()
    }

    private fun initListener() {
        // Moves to the previous coin and stops at index 0 without wrapping. getDetail also reloads
        // the chart through selectTimer(1).
        fl_left_arrow?.setOnClickListener {
            if (ScreenUtils.getCoins() != null && ScreenUtils.getCoins().size > 0) {
                if (ranking > 0) {
                    ranking--
                    symbol = ScreenUtils.getCoins().get(ranking)
                    tv_coin_news.setText(symbol + "消息")
                    getDetail()
                    getCoinNews()
                    checkCollectStatus()
                }
            }
        }

        fl_right_arrow?.setOnClickListener {
            if (ScreenUtils.getCoins() != null && ScreenUtils.getCoins().size > 0) {
                // Moves to the next coin, stopping at the last index.
                if (ranking < ScreenUtils.getCoins().size - 1) {
                    ranking++
                    symbol = ScreenUtils.getCoins().get(ranking)
                    tv_coin_news.setText(symbol + "消息")
                    getDetail()
                    getCoinNews()
                    checkCollectStatus()
                }
            }
        }

        // Acts on the last known state; collectStatus changes only after the server replies with
        // code 0.
        fl_collect_btn?.setOnClickListener {
            if (collectStatus == 0) {
                removeCollect()
            } else {
                addCollect()
            }
        }

    }

    private fun initTimeView() {
        // One LayoutParams is shared by all six tabs; weight 1 gives each an equal share of the
        // row's spare width.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        params.weight = 1f

        for (i in times.indices) {
            val tv = TextView(mContext)
            tv.setTextColor(resources.getColor(R.color.colorDefaultText))
            tv.gravity = Gravity.CENTER
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp12))
            tv.text = timesName[i]
            tv.layoutParams = params

            // The lambda captures its own i, so each tab passes its own index.
            tv.setOnClickListener {
                selectTimer(i)
            }

            ll_time.addView(tv)
        }
    }

    private fun selectTimer(pos: Int) {
        // Assumes the first six children of ll_time are the tabs from initTimeView. It highlights
        // pos, resets the others, requests the range and records pos for the time format.
        for (i in times.indices) {
            val child = ll_time.getChildAt(i) as TextView
            if (pos == i) {
                child.setTextColor(resources.getColor(R.color.colorBootomGreen))
            } else {
                child.setTextColor(resources.getColor(R.color.colorDefaultText))
            }
        }
        getKLine(times[pos])
        curTimeStatus = pos
    }

    private fun getDetail() {
        // Hidden again in both success and fail.
        showLoading()
        val params = mutableMapOf<String, String?>()
        params["param"] = symbol
        mHttp!!.getParams(HttpUrl.getCoinDetail, params, 0, object : HttpCallback {
            override fun success(message: String?) {
                hideLoading()
                if (TextUtils.isEmpty(message)) {
                    return
                }
                // The detail is read from the vcoinConfig member; a reply without it leaves every
                // field unchanged.
                val json = Gson().fromJson(message, JsonObject::class.java)

                if (json.has("vcoinConfig")) {
                    coinDetail = Gson().fromJson<CoinDetailDo>(json.getAsJsonObject("vcoinConfig"), object : TypeToken<CoinDetailDo>() {
                    }.type)
                    // Each successful load, including every resume and arrow step, ends by
                    // resetting the range to the one-day tab.
                    if(coinDetail!=null){
                        setToolBarTitle(coinDetail!!.f_name + "(" + coinDetail!!.symbol + ")")
                        lineColor = coinDetail!!.base_color
                        // A price above 1 is printed with Double.toString, so 2.5 shows "2.5"; 1
                        // or below, such as 0.5, goes through MoneyUtil.formatDecimal6.
                        if (coinDetail!!.price > 1) {
                            tv_price.setText(coinDetail!!.price.toString())
                        } else {
                            tv_price.setText(MoneyUtil.formatDecimal6(coinDetail!!.price))
                        }
                        // Only a change above zero gets the up colour and caret; zero or negative
                        // gets the down ones.
                        if (coinDetail!!.percent_change_24h.toDouble() > 0) {
                            tv_limit.setTextColor(Color.parseColor("#1BAA54"))
                            iv_limit_icon.setImageResource(R.drawable.ic_caret_up)
                        } else {
                            tv_limit.setTextColor(Color.parseColor("#EE4652"))
                            iv_limit_icon.setImageResource(R.drawable.ic_caret_down)
                        }
                        tv_limit?.setText(coinDetail!!.percent_change_24h.toString() + "%")
                        tv_ranking?.setText("NO." + coinDetail!!.cmc_rank)
                        tv_market_value?.setText(resources.getString(R.string.dollar) + MoneyUtil.formatDollar(coinDetail!!.market_cap))
                        tv_circular_supply?.setText(resources.getString(R.string.dollar) + MoneyUtil.formatDollar(coinDetail!!.circulating_supply))
                        tv_trading_volume?.setText(resources.getString(R.string.dollar) + MoneyUtil.formatDollar(coinDetail!!.volume_24h))
                        tv_today_max_price?.setText(resources.getString(R.string.dollar) + coinDetail!!.high)
                        tv_today_min_price?.setText(resources.getString(R.string.dollar) + coinDetail!!.low)
                        //首先显示1天的k线
                        selectTimer(1)
                    }
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                return false
            }
        })
    }

    private fun getCoinNews() {
        // Asks for the first page of ten items with sort "2", filtered by the symbol as keyword.
        val params = LinkedHashMap<String?, String?>()
        params["sort"] = "2"
        params["currPage"] = "1"
        params["pageSize"] = "10"
        params["keyword"] = symbol
        mHttp!!.getParams(HttpUrl.getNewsList, params, 0, object : HttpCallback {
            override fun success(message: String?) {
                if (TextUtils.isEmpty(message)) {
                    return
                }
                val data = Gson().fromJson<NewsListBean>(message, object : TypeToken<NewsListBean>() {}.type)
                if (data != null) {
                    val list = data.list
                    // A tapped item opens NewsWebActivity with its title, desc, cover and newUrl,
                    // then logs a click event carrying the title.
                    val adapter = NewsAdapter(list) { item1 ->
                        val intent = Intent()
                        intent.setClass(mContext, NewsWebActivity::class.java)
                        intent.putExtra(NewsWebActivity.TITLE, item1.title)
                        intent.putExtra(NewsWebActivity.CONTENT, item1.desc)
                        intent.putExtra(NewsWebActivity.IMAGEURL, item1.cover)
                        intent.putExtra(NewsWebActivity.URL, item1.newUrl)
                        startActivity(intent)

                        val map = Utils.getProperties()
                        map["title"] = item1.title
                        Utils.onEvent(mContext, "click_coin_news_item", map)
                    }
                    val recyclerView: RecyclerView = findViewById(R.id.rv_coin_news)
                    recyclerView.adapter = adapter
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                return false
            }
        })
    }

    private fun getKLine(time: String) {
        // getRequestKLineData turns the range key into size and period parameters.
        mHttp!!.getParams(HttpUrl.getKLine, getRequestKLineData(time), 0, object : HttpCallback {
            override fun success(message: String?) {
                if (TextUtils.isEmpty(message)) {
                    return
                }
                LogUtil.i(message)
                val json = Gson().fromJson(message, JsonObject::class.java)

                // A reply without a kline member, like a failed request, draws an empty list,
                // which clears the chart to its no-data text.
                if (json.has("kline")) {
                    val info = Gson().fromJson<KLineData>(json.getAsJsonObject("kline"), object : TypeToken<KLineData>() {
                    }.type)
                    // The list is reversed in place before being stored and drawn, so index 0
                    // becomes what the server sent last.
                    info.data.reverse()
                    kdatas = info.data
                    drawKLine(info.data)
                } else {
                    //没有kline节点时提示当前无数据
                    drawKLine(listOf())
                }

            }

            override fun fail(code: Int, message: String?): Boolean {
                drawKLine(listOf())
                return false
            }
        })
    }

    /**
     * Each size times its period spans about the labelled range: 60 × 1min is an hour, 288 × 5min
     * is 1440 minutes or a day, 336 × 30min is 168 hours or a week, 180 × 4hour is 720 hours or 30
     * days, and 365 × 1day is a year. "all" asks for 288 weekly points; any other key sends only
     * the symbol.
     */
    private fun getRequestKLineData(time: String): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        params["symbol"] = symbol
        when (time) {
            "1h" -> {
                params["size"] = "60";
                params["period"] = "1min";
            }
            "1day" -> {
                params["size"] = "288";
                params["period"] = "5min";
            }
            "1week" -> {
                params["size"] = "336";
                params["period"] = "30min";
            }
            "1month" -> {
                params["size"] = "180";
                params["period"] = "4hour";
            }
            "1year" -> {
                params["size"] = "365";
                params["period"] = "1day";
            }
            "all" -> {
                params["size"] = "288";
                params["period"] = "1week";
            }
        }
        return params
    }

    /**
     * Sends the symbol under "key" with the Android ID and stores the returned status as is. A
     * reply without status leaves the current state.
     */
    private fun checkCollectStatus() {
        val params = LinkedHashMap<String?, String?>()
        params.put("key", symbol)
        // The Android ID identifies the device in all three collect calls.
        val deviceid = AppSystemUtil.getAndroidId(mContext)
        params.put("deviceUuid", deviceid)
        mHttp!!.postJson(HttpUrl.checkCoinCollect, 0, GsonUtil.toJsonStr(params), object : HttpCallback {
            override fun success(message: String?) {
                if (TextUtils.isEmpty(message)) return
                val data = JSONObject(message)
                if (data.has("status")) {
                    collectStatus = data.getInt("status")
                    showColloectStyle(collectStatus)
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                return false
            }
        })
    }

    private fun addCollect() {
        val params = LinkedHashMap<String?, String?>()
        params["symbol"] = symbol
        val deviceid = AppSystemUtil.getAndroidId(mContext)
        params["deviceUuid"] = deviceid
        // On code 0 the state becomes collected and the button restyles; any other code only shows
        // a failure toast and keeps the state.
        mHttp!!.postJson(HttpUrl.insertCoin, 1, GsonUtil.toJsonStr(params), object : HttpCallback {
            override fun success(message: String?) {
                LogUtil.i(message)
                val data = JSONObject(message)
                val code = data.getInt("code")
                if (code == 0) {
                    collectStatus = 0
                    showColloectStyle(collectStatus)
                    ToastUtils.showToast(mContext, "收藏成功")
                } else {
                    ToastUtils.showToast(mContext, "收藏失败")
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                return false
            }
        })
    }

    private fun removeCollect() {
        val params = LinkedHashMap<String?, String?>()
        params["symbol"] = symbol
        val deviceid = AppSystemUtil.getAndroidId(mContext)
        params["deviceUuid"] = deviceid
        // Mirrors addCollect: code 0 sets -1 and restyles; other codes only toast.
        mHttp!!.postJson(HttpUrl.deleteCoin, 1, GsonUtil.toJsonStr(params), object : HttpCallback {
            override fun success(message: String?) {
                LogUtil.i(message)
                val data = JSONObject(message)
                val code = data.getInt("code")
                if (code == 0) {
                    collectStatus = -1
                    showColloectStyle(collectStatus)
                    ToastUtils.showToast(mContext, "取消收藏成功")
                } else {
                    ToastUtils.showToast(mContext, "取消收藏失败")
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                return false
            }
        })
    }

    private fun initKLineChart() {
        // Configured once here; drawKLine supplies data later.
        linechart?.setBackgroundColor(Color.TRANSPARENT)
        linechart?.description!!.isEnabled = false
        linechart?.setTouchEnabled(true)

        linechart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                LogUtil.i("CoinDetail", "onValueSelected.x=" + e?.x)
                // drawKLine uses the list index as x, so the truncated x is the index into kdatas.
                val pos = e!!.x.toInt()
                if (kdatas != null && !kdatas!!.isEmpty()) {
                    val idstr = kdatas!!.get(pos).id
                    val time = idstr.toLong() * 1000
                    // id is a timestamp in seconds, scaled to milliseconds: an id of 60 becomes
                    // 60000.
                    val timestr = if (curTimeStatus > 3) {
                        TimeUtil.formatTime(time, "yyyy年MM月dd日 E")
                    } else {
                        TimeUtil.formatTime(time, "ahh:mm MM月dd日 E")
                    }
                    tv_kline_time.setText(timestr)
                }

                // Same display rule as the detail price, applied to the touched value.
                if (e.y > 1) {
                    tv_price.setText(e!!.y.toString())
                } else {
                    tv_price.setText(MoneyUtil.formatDecimal6(e!!.y))
                }

                // Compares with the first point of the drawn range, not with the 24-hour change
                // shown by the detail.
                if (e!!.y > kOpenPrice) {
                    tv_limit.setTextColor(Color.parseColor("#1BAA54"))
                    iv_limit_icon.setImageResource(R.drawable.ic_caret_up)
                } else {
                    tv_limit.setTextColor(Color.parseColor("#EE4652"))
                    iv_limit_icon.setImageResource(R.drawable.ic_caret_down)
                }
                tv_limit.setText(MoneyUtil.formatDecimal2((e!!.y - kOpenPrice) / kOpenPrice * 100) + "%")

                linechart.highlightValue(h)
            }

            override fun onNothingSelected() {
                LogUtil.i("CoinDetail", "onNothingSelected")
                // Clears only the highlight and time text; price and change stay until
                // onChartGestureEnd restores them.
                linechart.highlightValue(null)
                tv_kline_time.setText(null)
            }
        })

        linechart?.onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                // Updates on first touch the same way onValueSelected does, but only when a point
                // lies under the finger and data has been drawn.
                val h = linechart.getHighlightByTouchPoint(me!!.x, me!!.y)
                if (h != null && lineData != null) {
                    val e = lineData!!.getEntryForHighlight(h)
                    val pos = e!!.x.toInt()
                    if (kdatas != null && !kdatas!!.isEmpty()) {
                        val idstr = kdatas!!.get(pos).id
                        val time = idstr.toLong() * 1000
                        val timestr = if (curTimeStatus > 3) {
                            TimeUtil.formatTime(time, "yyyy年MM月dd日 E")
                        } else {
                            TimeUtil.formatTime(time, "ahh:mm MM月dd日 E")
                        }
                        tv_kline_time.setText(timestr)
                    }

                    if (e.y > 1) {
                        tv_price.setText(e!!.y.toString())
                    } else {
                        tv_price.setText(MoneyUtil.formatDecimal6(e!!.y))
                    }

                    if (e!!.y > kOpenPrice) {
                        tv_limit.setTextColor(Color.parseColor("#1BAA54"))
                        iv_limit_icon.setImageResource(R.drawable.ic_caret_up)
                    } else {
                        tv_limit.setTextColor(Color.parseColor("#EE4652"))
                        iv_limit_icon.setImageResource(R.drawable.ic_caret_down)
                    }
                    tv_limit.setText(MoneyUtil.formatDecimal2((e!!.y - kOpenPrice) / kOpenPrice * 100) + "%")
                    linechart.highlightValue(h)
                }
            }

            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                // Restores the detail's price, 24-hour change and colours, and clears the time
                // text.
                linechart.highlightValue(null)
                if (coinDetail!!.price > 1) {
                    tv_price.setText(coinDetail!!.price.toString())
                } else {
                    tv_price.setText(MoneyUtil.formatDecimal6(coinDetail!!.price))
                }
                if (coinDetail!!.percent_change_24h.toDouble() > 0) {
                    tv_limit.setTextColor(Color.parseColor("#1BAA54"))
                    iv_limit_icon.setImageResource(R.drawable.ic_caret_up)
                } else {
                    tv_limit.setTextColor(Color.parseColor("#EE4652"))
                    iv_limit_icon.setImageResource(R.drawable.ic_caret_down)
                }
                tv_limit.setText(coinDetail!!.percent_change_24h.toString() + "%")
                tv_kline_time.setText(null)
            }

            // The remaining gestures do nothing; sliding is handled by highlight-per-drag.
            override fun onChartLongPressed(me: MotionEvent?) {

            }

            override fun onChartDoubleTapped(me: MotionEvent?) {

            }

            override fun onChartSingleTapped(me: MotionEvent?) {

            }

            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {

            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {

            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {

            }

        }

        // Drag with highlight-per-drag lets a finger slide along the line to move the highlight,
        // while scaling stays off, so the line always spans the full width.
        linechart.setDragEnabled(true)
        linechart.setScaleEnabled(false)
        linechart.setHighlightPerDragEnabled(true)
        linechart.setPinchZoom(false)
        linechart.setDrawGridBackground(false)
        linechart.setMaxHighlightDistance(300f)

        // Legend and all axes are hidden, so only the line is drawn.
        val l = linechart.legend
        l.isEnabled = false

        val xAxis = linechart.xAxis
        xAxis.isEnabled = false

        val leftAxis = linechart.axisLeft
        leftAxis.isEnabled = false

        val rightAxis = linechart.axisRight
        rightAxis.isEnabled = false

        linechart.setDoubleTapToZoomEnabled(false)
        linechart.setDrawBorders(false)
        // Shown whenever drawKLine clears the chart for an empty list.
        linechart.setNoDataText("暂无数据")

    }

    private fun drawKLine(kdatas: List<KLineData.DataBean>) {
        // Clearing and invalidating shows the no-data text; an empty list leaves the fields kdatas
        // and kOpenPrice as they were.
        if (kdatas.isEmpty()) {
            linechart.clear();
            linechart.invalidate();
            return;
        }

        // Each y value is a point's low. For lows [100, 104, 98] the entries are (0,100), (1,104)
        // and (2,98), kOpenPrice is 100, and touching x = 1 gives a change of 4.
        kOpenPrice = kdatas.get(0).low

        val values = ArrayList<Entry>()
        for (i in kdatas.indices) {
            val low = kdatas[i].low
            values.add(Entry(i.toFloat(), low.toFloat()))
        }

        // Smooth cubic line at intensity 0.2, with circles and value labels off. The highlight
        // draws only a vertical line because the horizontal indicator is off.
        val set1 = LineDataSet(values, "")
        set1.mode = LineDataSet.Mode.CUBIC_BEZIER
        set1.cubicIntensity = 0.2f
        set1.setDrawFilled(false)
        set1.setCircleRadius(5f)
        set1.setCircleHoleRadius(3f)
        set1.setDrawCircleHole(true)
        set1.setDrawCircles(false)
        set1.setDrawValues(false)
        set1.setDrawCirclesPerEnabled(true)
        // lineColor must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        set1.setCircleColor(Color.parseColor(lineColor))
        set1.setHighLightColor(Color.parseColor(lineColor))
        set1.setHighlightLineWidth(0.6f)
        set1.lineWidth = 1.6f
        set1.color = Color.parseColor(lineColor)
        set1.setDrawHorizontalHighlightIndicator(false)

        // Kept in the field so onChartGestureStart can resolve touched entries.
        lineData = LineData(set1)
        linechart.data = lineData
        // The Y animation replays on every redraw, including each range change.
        linechart.animateY(400)
    }

    /**
     * 0 gives the collected icon, text and colours; every other status gives the uncollected
     * style.
     */
    private fun showColloectStyle(status: Int) {
        if (status == 0) {
            //已收藏
            iv_collect.setImageResource(R.drawable.ic_already_collected)
            tv_collect.setText("已收藏")
            tv_collect.setTextColor(resources.getColor(R.color.colorBootomGreen))
            fl_collect_btn.setBackgroundColor(resources.getColor(R.color.color_13181C))
        } else {
            //未收藏
            iv_collect.setImageResource(R.drawable.ic_uncollected)
            tv_collect.setText("收藏")
            tv_collect.setTextColor(resources.getColor(R.color.colorBottomBlack))
            fl_collect_btn.setBackgroundColor(resources.getColor(R.color.colorBootomGreen))
        }
    }
}
