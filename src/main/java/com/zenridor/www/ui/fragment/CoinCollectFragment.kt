/*
 * Shows the device's favorite coins in a vertical RecyclerView and fetches them again on every
 * resume and each time the fragment becomes visible. requestCollect posts the Android ID as
 * deviceUuid to getCoinCollectList. It then gives the parsed favoritess array to
 * CoinCollectAdapter. onViewCreated creates the HTTP client and adapter, and requests rely on
 * both.
 */
package com.zenridor.www.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseFragment
import com.zenridor.www.entity.response.CoinCollectDo
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.CoinCollectAdapter
import com.zenridor.www.utils.AppSystemUtil
import org.json.JSONObject

class CoinCollectFragment : BaseFragment() {

    var mAdapter: CoinCollectAdapter? = null
    var mHttp: MyAsyncHttpClient? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =inflater.inflate(R.layout.fragment_coin_collect, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHttp = MyAsyncHttpClient(mContext)
        val mRv = view.findViewById<RecyclerView>(R.id.rv_coin_collect)
        val mLinearLayoutManager = LinearLayoutManager(mContext)
        mLinearLayoutManager.orientation = RecyclerView.VERTICAL
        mAdapter = CoinCollectAdapter()
        mRv!!.layoutManager = mLinearLayoutManager
        mRv.adapter = mAdapter

    }

    override fun onResume() {
        super.onResume()
        // Together with onHiddenChanged, this means the list is fetched again whenever it comes
        // back into view.
        requestCollect()
    }

    override fun onHiddenChanged(hidden: Boolean){
        super.onHiddenChanged(hidden)
        if(!hidden){
            requestCollect()
        }
    }

    // 我的收藏
    private fun requestCollect() {
        showLoading()
        val json = JSONObject()
        // deviceUuid is the only field in the request body.
        json.put("deviceUuid", AppSystemUtil.getAndroidId(mContext))
        mHttp!!.postJson(HttpUrl.getCoinCollectList,0,json.toString(),object : HttpCallback {
            override fun success(message: String?) {
                val jsonObject = JSONObject(message)
                // If the key is absent, the adapter keeps its previous rows.
                if (jsonObject.has("favoritess")){
                    try {
                        val dataOb = jsonObject.getJSONArray("favoritess")
                        // Gson maps each array element to a CoinCollectDo. A shape mismatch
                        // throws, and the list stays unchanged.
                        val datas = Gson().fromJson<List<CoinCollectDo>>(dataOb.toString(),object : TypeToken<List<CoinCollectDo>>(){}.type)
                        mAdapter?.notifyData(datas)
                    }catch (e : Exception){
                        hideLoading()
                    }
                }
                // This runs whether or not favoritess was present.
                hideLoading()
            }
            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                return false
            }
        })

    }

    companion object {
        fun newInstance() = CoinCollectFragment()
                .apply {
                    arguments = Bundle().apply {

                    }
                }
    }

}
