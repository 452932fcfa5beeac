/*
 * Shows a paged list of candy earnings. onCreate sets up the list and footer, then getData fetches
 * name/value pairs for the candy_running_water item. Only a non-empty set of pairs is handed to
 * the adapter and starts the first getList. getList posts page and pageSize as JSON, parses the
 * reply into mData and passes its list to the adapter. The load-more listener reads mData to
 * decide whether to request another page, and it shares the page counter with getList's failure
 * callback.
 */
package com.zenridor.www.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.entity.response.CandyTotalEarnDo
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.CandyListAdapter
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.LogUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.activity_candy_list.*

import org.json.JSONArray
import org.json.JSONObject

class CandyListActivity : BaseToolBarActivity() {

    /**
     * Created in onCreate, and getData and getList dereference it with !!, so they must not run
     * before that.
     */
    var mHttp: MyAsyncHttpClient? = null

    /**
     * Maps each name from the getCandyNameList reply to its value; a repeated name keeps the last
     * value.
     */
    var itemName = mutableMapOf<String, String>()

    var mAdapter: CandyListAdapter? = null

    /**
     * Last page requested, starting at 1; load-more raises it and a failed later page lowers it
     * again.
     */
    var page = 1
    /**
     * Null until a getList reply parses, then replaced by each later reply.
     */
    var mData: CandyTotalEarnDo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_candy_list)

        mHttp = MyAsyncHttpClient(this)

        setToolBarTitle("糖果收益")

        initView()

        getData()
        showLoading()
    }

    private fun initView() {

        refreshLayout.setEnableRefresh(false)

        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Needs mData from an earlier getList response. Without one, or with no next page,
                // the footer is closed without a request.
                if (mData?.isHasNextPage() == true) {
                    // page is advanced before the call and rolled back if that request fails.
                    getList(++page)
                } else {
                    refreshLayout.finishLoadMore()
                }
            }
        })
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.layoutManager = layoutManager
        mAdapter = CandyListAdapter()
        recyclerview.adapter = mAdapter
    }

    /**
     * Each array entry needs name and value strings; if getString throws, entries read so far stay
     * in itemName but setItemMap and getList are skipped.
     */
    private fun getData() {
        val params = mutableMapOf<String, String>()
        params.put("item", "candy_running_water")

        mHttp!!.post(HttpUrl.getCandyNameList, 0, params, object : HttpCallback {

            override fun success(message: String?) {

                LogUtil.i(message)
                hideLoading()

                try {
                    val array = JSONArray(message)
                    val size = array.length()
                    for (i in 0 until size) {
                        val obj = array.get(i) as JSONObject
                        itemName.put(obj.getString("name"), obj.getString("value"))
                    }
                    // An empty array loads nothing further, so getList never runs and the
                    // empty-data view is not switched on here.
                    if (!itemName.isEmpty()) {
                        mAdapter!!.setItemMap(itemName)
                        getList(page)
                    }
                } catch (e: Exception) {
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                return false
            }
        })
    }

    /**
     * The callbacks use the page parameter, not the field; e.g. a failed getList(3) sets the field
     * back to 2.
     */
    private fun getList(page: Int) {
        val params = mutableMapOf<String, Any>()
        params.put("page", page)
        params.put("pageSize", 10)
        mHttp!!.postJson(HttpUrl.getCandyList, 0, GsonUtil.toJsonStr(params), object : HttpCallback {

            override fun success(message: String?) {

                LogUtil.i(message)

                try {
                    mData = Gson().fromJson(message, object : TypeToken<CandyTotalEarnDo>() {}.getType())
                    // Only an empty first page switches to the empty view and disables load-more;
                    // an empty later page is just passed to notifyData.
                    if (page == 1 && mData!!.getList().isEmpty()) {
                        empty_data?.setVisibility(View.VISIBLE)
                        recyclerview?.setVisibility(View.GONE)
                        refreshLayout?.setEnableLoadMore(false)
                    }
                    mAdapter?.notifyData(mData!!.getList())
                } catch (e: Exception) {
                }
                // Outside the try, so the footer is closed even when parsing throws.
                refreshLayout.finishLoadMore()
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                refreshLayout.finishLoadMore(false)
                // Page 1 is never decremented, so after a failed first load the field stays 1.
                if (page > 1) this@CandyListActivity.page = page - 1
                return false
            }
        })
    }
}
