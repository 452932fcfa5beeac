/*
 * Shows a paged news list from HttpUrl.getNewsList in a RecyclerView inside a pull-to-refresh
 * layout. onViewCreated builds the HTTP client, layout manager and refresh header and footer, then
 * loads page 1. Pull-to-refresh and showing the hidden fragment again also reload page 1 through
 * initData, while load-more asks getData for the next page. curPage is the shared page counter:
 * initData resets it, load-more advances it before each request, and a failed request steps it
 * back. The adapter is built on the first successful response and reused after that, and tapping
 * an item opens NewsWebActivity.
 */
package com.zenridor.www.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseFragment
import com.zenridor.www.entity.response.NewsListBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.activity.NewsWebActivity
import com.zenridor.www.ui.adapter.NewsAdapter
import com.zenlelix.util.Utils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_news.*

class NewsFragment : BaseFragment() {
    // Stays null until the first successful response, when getData builds it; later responses only
    // refresh it.
    var adapter: NewsAdapter? = null

    // Page last asked for, starting at 1; getData fixes the page size at 10.
    var curPage = 1
    var mHttp: MyAsyncHttpClient? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }
    companion object{
        /**
         * The bundle is left empty, since the fragment reads no arguments.
         */
        fun newInstance(): NewsFragment {
            val frag = NewsFragment()
            val b = Bundle()
            frag.arguments = b
            return frag
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before initData runs, because getData dereferences mHttp with !!.
        mHttp= MyAsyncHttpClient(context)
        initView()
        initListener()
        showLoading()
        initData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown again, the list reloads from page 1.
        if (!hidden) {
            showLoading()
            initData()
        }
    }

    private fun initView(){
        val layoutManager= LinearLayoutManager(context)
        layoutManager.orientation= LinearLayoutManager.VERTICAL
        rl_news?.layoutManager=layoutManager
        refreshLayout?.setRefreshHeader(ClassicsHeader(context))
        refreshLayout?.setRefreshFooter(ClassicsFooter(context))
    }

    private fun initListener(){
        // Only onRefresh matters here; load-more is handled by the listener registered next.
        refreshLayout?.setOnRefreshListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                initData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout?) {

            }
        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // The counter is advanced before the call, so it names the page in flight: with
                // curPage 1, it becomes 2 and page 2 is requested.
                getData(++curPage)
            }

        })
    }
    fun initData(){
        curPage=1
        getData(curPage)
    }
    fun getData(pageNo: Int){
        val params = LinkedHashMap<String, String>()
        params["currPage"]=pageNo.toString()
        params["pageSize"]="10"
        mHttp!!.getParams(HttpUrl.getNewsList,params,0,object : HttpCallback {
            override fun success(message: String?) {
                hideLoading()
                // Both indicators are finished before the empty-message check, so they do not stay
                // spinning when the body is empty.
                refreshLayout?.finishLoadMore()
                refreshLayout?.finishRefresh()
                if(TextUtils.isEmpty(message)) return
                val data = Gson().fromJson<NewsListBean>(message, object : TypeToken<NewsListBean>() {}.type)
                if (data != null) {
                    // The first successful response creates the adapter with its list, whatever
                    // page was asked for. The lambda runs on an item tap: it passes the item's
                    // title, desc, cover and newUrl to NewsWebActivity and records a
                    // click_news_item event that carries the title.
                    if (adapter==null){
                        adapter=NewsAdapter(data.list){
                            val intent= Intent()
                            intent.setClass(activity,NewsWebActivity::class.java)
                            intent.putExtra(NewsWebActivity.TITLE,it.title)
                            intent.putExtra(NewsWebActivity.CONTENT,it.desc)
                            intent.putExtra(NewsWebActivity.IMAGEURL,it.cover)
                            intent.putExtra(NewsWebActivity.URL,it.newUrl)
                            startActivity(intent)
                            val map= Utils.getProperties()
                            map.put("title",it.title)
                            Utils.onEvent(mActivity,"click_news_item",map)
                        }
                        rl_news.adapter=adapter
                    }else {
                        // A page-1 response, whether from first load, refresh or re-showing,
                        // clears the old items before the new list is set.
                        if (pageNo==1){
                            adapter!!.clear()
                        }
                        adapter!!.setListData(data.list)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                // Passing false finishes the header and footer in their failed state. A failed next
                // page is asked for again by the next load-more.
                if (pageNo > 1) curPage = pageNo - 1
                refreshLayout?.finishLoadMore(false)
                refreshLayout?.finishRefresh(false)
                return false
            }
        })
    }
}
