/*
 * Shows a paged list of news flashes in a RecyclerView inside a SmartRefreshLayout, fetching ten
 * items per request through a JSON POST. onViewCreated creates the HTTP client, finds the views
 * and sets listeners, then loads page 1. Pull-to-refresh and re-showing the fragment also reload
 * page 1, while load-more asks for the next page. curPage, adapter and itemDecoration are shared
 * by every response, and each response hands the same list to both the adapter and the decoration.
 * mHttp and the views must be set before getData runs, since it dereferences them with !!.
 */
package com.zenridor.www.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseFragment
import com.zenridor.www.entity.response.NewsFlashListBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.NewsFlashAdapter
import com.zenridor.www.ui.widget.NewsTimeItemDecoration
import com.zenlelix.util.GsonUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class NewsFlashFragment : BaseFragment() {

    var itemDecoration: NewsTimeItemDecoration ?= null

    var newsFlashRv: RecyclerView ?= null
    var adapter: NewsFlashAdapter ?= null

    /**
     * Page last requested. It starts at 1, initData resets it, load-more raises it before sending,
     * and fail lowers it again.
     */
    var curPage = 1

    var mHttp: MyAsyncHttpClient?= null

    var refreshLayout: SmartRefreshLayout ?= null

    companion object {
        /**
         * Attaches an empty arguments Bundle; nothing in this class reads arguments.
         */
        fun newInstance(): NewsFlashFragment {
            val frag: NewsFlashFragment = NewsFlashFragment()
            val b: Bundle = Bundle()
            frag.arguments = b
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_flash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here because initData, called a few lines later, uses mHttp with !!.
        mHttp = MyAsyncHttpClient(context)
        initView(view)
        initListener()

        // The loading indicator shown here is hidden by hideLoading in both the success and fail
        // callbacks.
        showLoading()
        initData()
    }

    /**
     * Each time the fragment is shown again it reloads from page 1, replacing the current list. A
     * restored fragment shown before its view exists loads from onViewCreated instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && view != null) {
            showLoading()
            initData()
        }
    }

    private fun initView(view: View) {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        itemDecoration = NewsTimeItemDecoration(
            context
        )
        newsFlashRv = view.findViewById<RecyclerView>(R.id.rl_newsflash)
        // The decoration is later fed the same page lists as the adapter, and cleared with it on
        // page 1.
        newsFlashRv!!.addItemDecoration(itemDecoration!!)
        newsFlashRv!!.layoutManager = layoutManager
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout!!.setRefreshHeader(ClassicsHeader(context))
        refreshLayout!!.setRefreshFooter(ClassicsFooter(context))
    }

    private fun initListener() {
        // Pull-to-refresh goes back to page 1 through initData; paging comes from the load-more
        // listener registered below.
        refreshLayout!!.setOnRefreshListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                initData()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout?) {

            }

        })
        refreshLayout!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // Pre-increment: with curPage at 1, the first load-more requests page 2, and
                // curPage already holds 2 before the response arrives.
                getData(++curPage)
            }
        })


    }

    /**
     * Resetting to 1 makes the success callback clear the adapter and decoration, so the new first
     * page replaces the list.
     */
    fun initData() {
        curPage = 1
        getData(curPage)
    }

    fun getData(pageNo: Int) {
        // Body holds the requested page number and a fixed page size of 10, both as strings.
        var map: LinkedHashMap<String, String> = LinkedHashMap<String, String>()
        map.put("currPage", pageNo.toString())
        map.put("pageSize", 10.toString())
        mHttp!!.postJson(HttpUrl.getNewsFlashList, 0, GsonUtil.toJsonStr(map), object : HttpCallback {
            override fun success(message: String?) {
                hideLoading()
                // An empty body stops both indicators and leaves the list and curPage as they are.
                if (TextUtils.isEmpty(message)) {
                    refreshLayout!!.finishRefresh()
                    refreshLayout!!.finishLoadMore()
                    return
                }
                var data: NewsFlashListBean? = Gson().fromJson(message, object : TypeToken<NewsFlashListBean>() {}.type)
                if (data != null) {
                    // The first parsed response creates the adapter from its list and attaches it;
                    // every later response reuses that adapter.
                    if (adapter == null) {
                        adapter = NewsFlashAdapter(data.list)
                        itemDecoration!!.setData(data.list)
                        newsFlashRv!!.adapter = adapter
                    } else {
                        // the first page replaces what is shown, later pages are appended
                        if (pageNo == 1) {
                            adapter!!.clear()
                            itemDecoration!!.clear()
                        }
                        adapter!!.setListData(data.list)
                        itemDecoration!!.setData(data.list)
                        adapter!!.notifyDataSetChanged()
                    }

                }
                // Only the indicator that is actually running is finished, so one method serves
                // both refresh and load-more.
                if (refreshLayout!!.isRefreshing()) {
                    refreshLayout!!.finishRefresh()
                }
                if (refreshLayout!!.isLoading()) {
                    refreshLayout!!.finishLoadMore()
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                // A failed request must also stop the spinners, or the header or footer keeps
                // spinning. A failed next page is asked for again by the next load-more.
                if (pageNo > 1) curPage = pageNo - 1
                if (refreshLayout!!.isRefreshing()) {
                    refreshLayout!!.finishRefresh()
                }
                if (refreshLayout!!.isLoading()) {
                    refreshLayout!!.finishLoadMore()
                }
                return false
            }
        })
    }
}
