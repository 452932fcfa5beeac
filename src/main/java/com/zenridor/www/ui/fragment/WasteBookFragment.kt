/*
 * Shows a paged list of records for one coin id, fetched ten rows at a time by a JSON POST request
 * and grown by pull-to-load-more. newInstance stores the id in the arguments bundle, and
 * onViewCreated reads it, builds the HTTP client, resets paging and asks for page one. The
 * load-more listener and the response callbacks share mPageNo and totalPages. The listener moves
 * to the next page only while mPageNo is below the page count the server last reported, and fail
 * steps mPageNo back so that page is requested again. Page one replaces the adapter data and
 * switches between the list and the empty view, while later pages are appended.
 */
package com.zenridor.www.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseFragment
import com.zenridor.www.entity.response.IconStatusRecordBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.LiuShuiRecordAdapter
import com.zenlelix.util.GsonUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class WasteBookFragment : BaseFragment() {
    var adapter: LiuShuiRecordAdapter? = null
    var mHttp: MyAsyncHttpClient? = null
    /**
     * Starting at 1 means a load-more before any reply sees mPageNo 1 < 1 as false and marks the
     * footer as having no more data.
     */
    var totalPages = 1
    /**
     * The JVM setter is named setId instead of setCoinId; the getter keeps its default name.
     */
    @set:JvmName("setId")
    var coinId:String="";
    companion object {
        /**
         * The id goes under the key "id", the same key onViewCreated reads back, so both places
         * must change together.
         */
        fun newInstance(coinId: String) : WasteBookFragment {
            val fragment = WasteBookFragment()
            val bundle = Bundle()
            bundle.putString("id", coinId)
            fragment.arguments = bundle
            Log.i("zoue","lll")
            return fragment
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_waste_book, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHttp = MyAsyncHttpClient(mContext)
        // Both !! throw if the fragment was built without newInstance or the bundle lacks "id".
        // The assignment goes through the setter exposed as setId.
        coinId = arguments!!.getString("id")!!
        // A recreated view starts again from the first page.
        mPageNo = 1
        // initView must run before getDataMethod, because the response callback dereferences
        // adapter with !!.
        showLoading()
        initView()
        initListener()
        getDataMethod()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        // The adapter starts with an empty list, and page one's setNewData replaces it.
        adapter = LiuShuiRecordAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(mContext))
    }

    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // With totalPages 3, pull-ups at pages 1 and 2 request pages 2 and 3; at page 3 no
            // request is sent and the footer shows no more data.
            if (mPageNo < totalPages) {
                mPageNo++
                getDataMethod()
            } else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
        }
    }
    private fun getDataMethod() {
        val params = LinkedHashMap<String, String>()
        params.put("coinId", coinId)
        params.put("page", mPageNo.toString())
        // The page size is fixed at 10, so the server's page count in data.pages is what bounds
        // paging.
        params.put("pageSize", 10.toString())


        // The map keeps insertion order, so the JSON body lists coinId, page and pageSize in that
        // order.
        mHttp!!.postJson(HttpUrl.getShifangRecord,0,GsonUtil.toJsonStr(params), object : HttpCallback {
            override fun success(message: String?) {
                hideLoading()
                // An empty body, or a reply after the view is gone, only clears the loading state;
                // list and empty views stay as they were.
                if (TextUtils.isEmpty(message) || view == null) return
                val data = Gson().fromJson<IconStatusRecordBean>(message, object : TypeToken<IconStatusRecordBean>() {}.type)
                // An empty or unparsable first page hides the list and shows the empty view; on a
                // later page it ends paging and keeps the rows. totalPages stays unchanged.
                if (data != null && !data.list.isEmpty()) {
                    // totalPages changes only from a reply with rows, so an empty reply leaves the
                    // previous bound in force.
                    totalPages = data.pages
                    if (mPageNo == 1) {
                        adapter!!.setNewData(data.list)
                        if (data.list.size==0){
                            requireView().findViewById<LinearLayout>(R.id.empty).visibility= View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        }else{

                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.empty).visibility= View.GONE
                        }
                    }
                    else {
                        adapter!!.addData(data.list)
                        // Only appended pages close the footer's loading state, because page one
                        // is started by onViewCreated and not by a pull-up.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                } else if (mPageNo == 1) {
                    requireView().findViewById<LinearLayout>(R.id.empty).visibility= View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                } else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }

            override fun fail(code: Int, message: String?): Boolean {
                // Loading is cleared on failure too, so the indicator never stays up after a
                // request; a failed next page is asked for again by the next load-more.
                hideLoading()
                // The safe calls keep a failure that arrives after the view is destroyed from
                // throwing, whereas success returns early instead.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(false)
                // Page one is never decremented, so mPageNo stays at 1 or above.
                if (mPageNo > 1) mPageNo--
                return false
            }
        })
    }
}
