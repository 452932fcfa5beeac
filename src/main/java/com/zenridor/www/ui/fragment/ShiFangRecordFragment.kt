/*
 * Lists records for one coin id, page by page, in a RecyclerView with a load-more footer.
 * newInstance stores the id in the arguments. onViewCreated reads it into coinId, resets mPageNo
 * to 1, wires the views and requests the first page. Load-more advances mPageNo while it is below
 * totalPages, which each non-empty response updates from the server's page count; otherwise it
 * marks paging finished. A response replaces the adapter data, appends to it or switches to the
 * empty view, and a failed request steps mPageNo back.
 */
package com.zenridor.www.ui.fragment

import android.annotation.SuppressLint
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
import com.zenridor.www.entity.response.IconStatusRecordBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.ShiFangRecordAdapter
import com.zenlelix.util.GsonUtil
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.fragment_shi_fang_record.*

class ShiFangRecordFragment : BaseFragment() {
    var adapter: ShiFangRecordAdapter? = null
    // Starts at 1, so a load-more before any response has set the page count marks no more data,
    // because 1 < 1 is false.
    var totalPages=  1
    // The setter is exposed as setId
    @set:JvmName("setId")
    var coinId = ""
    var mHttp: MyAsyncHttpClient? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shi_fang_record, container, false)
    }
    companion object{
        fun newInstance(coinId: String): ShiFangRecordFragment {
            val fragment= ShiFangRecordFragment()
            val bundle= Bundle()
            bundle.putString("id", coinId)
            fragment.arguments=bundle
            return fragment
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHttp= MyAsyncHttpClient(mContext)
        // Requires arguments with an "id" entry; newInstance always supplies one.
        coinId = arguments!!.getString("id")
        // A recreated view starts again from the first page.
        mPageNo = 1
        initView()
        initListener()
        showLoading()
        getDataMethod()

    }
    private fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // With totalPages 3, pages 2 and 3 are requested, and the next load-more at mPageNo 3
            // sets no more data.
            if (mPageNo < totalPages) {
                mPageNo++
                getDataMethod()
            }else{
                refreshLayout.setNoMoreData(true)
            }
        }
    }

    private fun initView() {
        recyclerview.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.layoutManager =layoutManager
        // The adapter starts empty and is only filled or appended to by responses.
        adapter = ShiFangRecordAdapter(ArrayList())
        recyclerview.adapter = adapter
        refreshLayout.setRefreshFooter(ClassicsFooter(mContext))
    }

    private fun getDataMethod(){
        val params = LinkedHashMap<String, String>()
        params["type"] = "SOLUTION_WAREHOUSE"
        params["coinId"] = coinId
        // mPageNo is sent as page, together with a fixed type and a fixed page size of 10.
        params["page"] = mPageNo.toString()
        params["pageSize"] = 10.toString()
        // The map is serialized to a JSON string and posted.
        mHttp!!.postJson(HttpUrl.getShifangRecord, 0, GsonUtil.toJsonStr(params), object : HttpCallback {
            @SuppressLint("LongLogTag")
            override fun success(message: String?) {
                hideLoading()
                // A null view means the response arrived after onDestroyView, when the synthetic
                // views can no longer be touched.
                if(TextUtils.isEmpty(message) || view == null) return
                val data = Gson().fromJson<IconStatusRecordBean>(message, object : TypeToken<IconStatusRecordBean>() {}.type)
                // A null response or an empty list shows the empty view instead of the list on the
                // first page, and ends paging on a later one.
                if (data!=null&&!data.list.isEmpty()){
                    totalPages=data.pages
                    // The branch follows the server's pageNum, not mPageNo. Page 1 replaces the
                    // adapter data, and later pages are appended and close the load-more footer.
                    if (data.pageNum==1) {
                        adapter!!.setNewData(data.list)
                        if (data.list.size == 0) {
                            empty.visibility = View.VISIBLE
                            recyclerview.visibility = View.GONE
                        } else {
                            recyclerview.visibility = View.VISIBLE
                            empty.visibility = View.GONE
                        }
                    }else{
                        adapter!!.addData(data.list)
                        refreshLayout.finishLoadMore()
                    }
                }else if (mPageNo == 1){
                    empty.visibility = View.VISIBLE
                    recyclerview.visibility = View.GONE
                } else refreshLayout.finishLoadMoreWithNoMoreData()
            }
            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                refreshLayout?.finishLoadMore(false)
                // Steps back so the failed page is retried: a failed page 3 leaves mPageNo at 2,
                // and the next load-more asks for 3 again.
                if (mPageNo > 1) mPageNo--
                return false
            }
        })
    }



    override fun onDestroyView() {
        // Only the client reference is dropped; a late callback is still stopped by the view check
        // in success.
        if(mHttp!=null){
            mHttp=null
        }
        super.onDestroyView()
    }
}
