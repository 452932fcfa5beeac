/*
 * Shows the full coin market list in a vertical RecyclerView and lets the user re-sort it by price
 * or by price limit. Every load goes through requestAllCoin: it first sets the four sort arrows,
 * then posts one of five fixed JSON sort bodies and hands the parsed coinMarkets array to
 * CoinAllAdapter. Two click counters hold the sort state. The click listeners and changeSortIcon
 * share them, and changeSortIcon zeroes both for the default order. Resuming, or being shown again
 * once a view exists, reloads in the default order. A successful load also fills the shared
 * ScreenUtils coin-symbol cache while that cache is empty.
 */
package com.zenridor.www.ui.fragment

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseFragment
import com.zenridor.www.entity.response.CoinMarket
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.CoinAllAdapter
import com.zenridor.www.utils.ScreenUtils
import com.zenlelix.util.LogUtil
import org.json.JSONObject
import java.util.ArrayList

/**
 * 全部币种：
 * 排序：价格倒序，价格正序，限价倒序，限价正序，默认
 */
class CoinAllFragment : BaseFragment() {

    var mHttp : MyAsyncHttpClient?=null
    var mAdapter: CoinAllAdapter? = null
    /**
     * These are request bodies sent unchanged to getAllCoin. changeSortIcon tells them apart by
     * string content, so editing one also changes which icon state it selects.
     */
    val DEFAULT = "{\"defaultOrder\": \"1\"}"
    val TYPE_PRICE_ASC = "{\"keyEnum\":\"PRESENT_PRICE\",\"orderEnum\":\"ASC\"}"
    val TYPE_PRICE_DESC= "{\"keyEnum\":\"PRESENT_PRICE\",\"orderEnum\":\"DESC\"}"
    val TYPE_LIMIT_ASC= "{\"keyEnum\":\"PRICE_LIMIT\",\"orderEnum\":\"ASC\"}"
    val TYPE_LIMIT_DESC= "{\"keyEnum\":\"PRICE_LIMIT\",\"orderEnum\":\"DESC\"}"


    /**
     * Click counts since the last reset, read modulo 3: 1 means descending, 2 ascending and 0
     * default. At most one counter is non-zero, because each click zeroes the other and DEFAULT
     * zeroes both.
     */
    var curSortLimitType  = 0
    var curSortPriceType  = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_coin_all, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before onResume's first request, because requestAllCoin dereferences mHttp
        // with !!.
        mHttp = MyAsyncHttpClient(mActivity)
        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Any sort picked earlier is dropped on every resume, because DEFAULT also zeroes both
        // counters.
        requestAllCoin(DEFAULT)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && view != null){
            // Showing the fragment again also reloads with the default order (a restored one
            // shown before its view exists loads from onResume).
            requestAllCoin(DEFAULT)
        }
    }

    private fun initListener() {
        // 每次点击在 倒序 -> 正序 -> 默认 之间循环
        view!!.findViewById<ConstraintLayout>(R.id.cl_price_sort)?.setOnClickListener {
            // Coming from a limit sort, the price cycle always starts again at its first step.
            curSortLimitType = 0
            // Example from 0: the first click gives 1, price descending; the second gives 2,
            // ascending; the third gives 3, and 3 % 3 == 0 selects default, where changeSortIcon
            // sets the counter back to 0 so the cycle restarts.
            curSortPriceType++
            when {
                curSortPriceType%3 == 1 -> requestAllCoin(TYPE_PRICE_DESC)
                curSortPriceType%3 == 2 -> requestAllCoin(TYPE_PRICE_ASC)
                else->requestAllCoin(DEFAULT)
            }
        }
        view!!.findViewById<LinearLayout>(R.id.ll_limit_sort)?.setOnClickListener {
            // The same three-step cycle as the price header, with the two counters' roles swapped.
            curSortPriceType = 0
            curSortLimitType++
            when {
                curSortLimitType%3 == 1 -> requestAllCoin(TYPE_LIMIT_DESC)
                curSortLimitType%3 == 2 -> requestAllCoin(TYPE_LIMIT_ASC)
                else->requestAllCoin(DEFAULT)
            }
        }
    }

    private fun initView(){
        val mLinearLayoutManager = LinearLayoutManager(mActivity)
        mLinearLayoutManager.orientation = RecyclerView.VERTICAL
        // findViewById is used with ?., so a layout without rv_coin_all leaves the list unset
        // instead of crashing.
        view!!.findViewById<RecyclerView>(R.id.rv_coin_all)?.layoutManager = mLinearLayoutManager
        mAdapter = CoinAllAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv_coin_all)?.adapter = mAdapter
    }

    private fun requestAllCoin(type:String) {
        // Icons and counters change before the request is sent, so they show the requested order
        // even when the request fails.
        changeSortIcon(type)
        showLoading()
        LogUtil.i(type)
        // The sort JSON string is itself the request body.
        mHttp!!.postJson(HttpUrl.getAllCoin,0,type,object : HttpCallback {
            override fun success(message: String?) {
                // Loading is hidden before parsing, so a malformed response still clears the
                // loading state.
                hideLoading()
                try {
                    LogUtil.i(message)
                    val jsonObject = JSONObject(message)
                    // A missing coinMarkets key throws JSONException here. The catch below logs
                    // it, and the list keeps its previous rows.
                    val dataString = jsonObject.getString("coinMarkets")
                    val data : List<CoinMarket> = Gson().fromJson<List<CoinMarket>>(dataString,object : TypeToken<List<CoinMarket>>(){}.type)
                    // The list is passed on in the order the server returned it; this code does no
                    // sorting itself.
                    mAdapter!!.notifyDatas(data)

                    //格式化数据获取 symbol: CoinMarket
                    if (ScreenUtils.getCoins() == null || ScreenUtils.getCoins().size == 0) {
                        // The cache is filled only while it is null or empty, so it keeps the
                        // symbols from the first successful response, in that response's order.
                        // Later loads never refresh it. add(i, ...) with i equal to the current
                        // size just appends.
                        var coins=ArrayList<String>()
                        for (i in 0 until data.size) {
                            coins.add(i, data[i].symbol)

                        }
                        ScreenUtils.setCoins(coins)
                    }
                }catch (e: Exception){
                    // Parse failures are only logged; the adapter and the symbol cache stay as
                    // they were.
                    LogUtil.i(e.message)
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                // On failure only the loading state is cleared, and the list keeps its previous
                // data.
                hideLoading()
                return false
            }
        })
    }

    /**
     * For a sort order, only its own arrow is marked as selected. DEFAULT resets all four arrows
     * and both click counters, and any other string leaves the icons unchanged.
     */
    private fun changeSortIcon(type:String){
        if (type == DEFAULT){
            curSortPriceType = 0
            curSortLimitType = 0
            view!!.findViewById<ImageView>(R.id.iv_price_sort_up)?.setImageResource(R.drawable.ic_sort_up_default)
            view!!.findViewById<ImageView>(R.id.iv_price_sort_down)?.setImageResource(R.drawable.ic_sort_down_default)
            view!!.findViewById<ImageView>(R.id.iv_limit_sort_up)?.setImageResource(R.drawable.ic_sort_up_default)
            view!!.findViewById<ImageView>(R.id.iv_limit_sort_down)?.setImageResource(R.drawable.ic_sort_down_default)
        } else if (type == TYPE_PRICE_ASC){
            view!!.findViewById<ImageView>(R.id.iv_price_sort_up)?.setImageResource(R.drawable.ic_sort_up_selected)
            view!!.findViewById<ImageView>(R.id.iv_price_sort_down)?.setImageResource(R.drawable.ic_sort_down_default)
            view!!.findViewById<ImageView>(R.id.iv_limit_sort_up)?.setImageResource(R.drawable.ic_sort_up_default)
            view!!.findViewById<ImageView>(R.id.iv_limit_sort_down)?.setImageResource(R.drawable.ic_sort_down_default)
        } else if (type == TYPE_PRICE_DESC){
            view!!.findViewById<ImageView>(R.id.iv_price_sort_up)?.setImageResource(R.drawable.ic_sort_up_default)
            view!!.findViewById<ImageView>(R.id.iv_price_sort_down)?.setImageResource(R.drawable.ic_sort_down_selected)
            view!!.findViewById<ImageView>(R.id.iv_limit_sort_up)?.setImageResource(R.drawable.ic_sort_up_default)
            view!!.findViewById<ImageView>(R.id.iv_limit_sort_down)?.setImageResource(R.drawable.ic_sort_down_default)
        } else if (type == TYPE_LIMIT_ASC){
            view!!.findViewById<ImageView>(R.id.iv_price_sort_up)?.setImageResource(R.drawable.ic_sort_up_default)
            view!!.findViewById<ImageView>(R.id.iv_price_sort_down)?.setImageResource(R.drawable.ic_sort_down_default)
            view!!.findViewById<ImageView>(R.id.iv_limit_sort_up)?.setImageResource(R.drawable.ic_sort_up_selected)
            view!!.findViewById<ImageView>(R.id.iv_limit_sort_down)?.setImageResource(R.drawable.ic_sort_down_default)
        } else if (type == TYPE_LIMIT_DESC){
            view!!.findViewById<ImageView>(R.id.iv_price_sort_up)?.setImageResource(R.drawable.ic_sort_up_default)
            view!!.findViewById<ImageView>(R.id.iv_price_sort_down)?.setImageResource(R.drawable.ic_sort_down_default)
            view!!.findViewById<ImageView>(R.id.iv_limit_sort_up)?.setImageResource(R.drawable.ic_sort_up_default)
            view!!.findViewById<ImageView>(R.id.iv_limit_sort_down)?.setImageResource(R.drawable.ic_sort_down_selected)
        }
    }

    companion object {
        /**
         * The arguments bundle is empty; this fragment reads no arguments.
         */
        fun newInstance() = CoinAllFragment()
                .apply {
                    arguments = Bundle().apply {

                    }
                }
    }
}
