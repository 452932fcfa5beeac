/*
 * Shows the account's total asset valuation and a paged list of holdings, filled from the balance
 * endpoint. onResume, pull-to-refresh and load-more all set mPageNo and then call getMyProperty,
 * so mPageNo is the shared paging state; the callback reads it again to decide whether to replace
 * or append the list. Pages are requested ten at a time, and a page shorter than ten is taken as
 * the last one, which puts the refresh footer into its no-more-data state.
 */
package com.zenridor.www.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.entity.response.GetWalletBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.GetMyProperAdapter
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.MoneyUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_my_total_property.*

/**
 * 我的总资产
 */
class MyTotalPropertyActivity : BaseToolBarActivity() {

    // Created in onCreate and used by every page request; getMyProperty assumes it is non-null.
    var mHttp: MyAsyncHttpClient? = null

    // Starts empty; page 1 results replace its contents and later pages are appended.
    var adapter: GetMyProperAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_total_property)
        addActivityStack(this)
        setToolBarTitle("总资产估值")
        mHttp = MyAsyncHttpClient(this)
        initView()
        initListener()

    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads from the first page.
        mPageNo = 1
        getMyProperty()
    }

    private fun initListener() {
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the request so the callback treats the result as an append; fail
                // steps it back if the request does not succeed.
                mPageNo += 1
                getMyProperty()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPageNo = 1
                getMyProperty()
            }
        })
    }

    private fun initView() {
        rv_coin.setHasFixedSize(true)
        rv_coin.layoutManager = LinearLayoutManager(mContext)
        adapter = GetMyProperAdapter(mutableListOf())
        rv_coin.adapter = adapter
    }


    private fun getMyProperty() {
        showLoading()

        val param = LinkedHashMap<String, String?>()

        param["page"] = mPageNo.toString()
        // Fixed page size; the size < 10 checks in the callback depend on this same value.
        param["pageSize"] = 10.toString()
        mHttp!!.postJson(HttpUrl.getBalance, 0, GsonUtil.toJsonStr(param), object : HttpCallback {
            @SuppressLint("SetTextI18n")
            override fun success(message: String) {
                hideLoading()
                // Both finish calls run on every success, so whichever gesture started the request
                // stops its indicator.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (TextUtils.isEmpty(message)) {
                    return
                }
                val data = Gson().fromJson<GetWalletBean>(
                    message,
                    object : TypeToken<GetWalletBean>() {}.type
                )
                moneyType.text = "账户总资产(" + data.getValueUnit() + ")"
                money.text = MoneyUtil.formatMoney(data.getTotalValue())
                if (data.list == null) {
                    rv_coin.visibility = View.GONE
                    empty.visibility = View.VISIBLE
                } else {
                    if (mPageNo == 1) {
                        adapter!!.setNewData(data.getList())
                        // A short first page means there is nothing further: 7 items sets
                        // no-more-data, 0 items also swaps in the empty view, while exactly 10
                        // keeps loading more enabled.
                        if (data.getList()!!.size < 10) {
                            if (data.getList()!!.size == 0) {
                                empty.visibility = View.VISIBLE
                                rv_coin.visibility = View.GONE
                            } else {
                                rv_coin.visibility = View.VISIBLE
                                empty.visibility = View.GONE
                            }
                            refreshLayout.setNoMoreData(true)
                        } else {
                            refreshLayout.setNoMoreData(false)
                        }
                    } else {
                        adapter!!.addData(data.list!!)
                        // On later pages, for example 4 items on page 3, the footer stays closed
                        // until a first-page response with ten items clears it.
                        if (data.getList()!!.size < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.setEnableLoadMore(true)
                        }
                    }
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                refreshLayout.finishRefresh(false)
                refreshLayout.finishLoadMore(false)
                // Rolls back the load-more increment so the same page is asked for again: a failed
                // request for page 3 leaves mPageNo at 2, and the next load-more retries 3.
                if (mPageNo > 1) mPageNo -= 1
                return false
            }
        })

    }
}
