/*
 * Runs a coin search screen in which stored search keys from CoinSearchDB appear as tappable tags,
 * and a typed or tapped key is posted to the getAllCoin endpoint so the returned coinMarkets list
 * fills the RecyclerView. Three panels (results, empty and history) are switched by
 * showSearchView, showEmpty and showHistory so that one shows at a time. onCreate must create
 * mHttp and mSearchDB before initView and initListener run, because notifyHistory and
 * requestSearch dereference both with !!. Clearing the text returns to the history panel and
 * empties the adapter.
 */
package com.zenridor.www.ui.activity

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenridor.www.entity.response.CoinMarket
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.CoinAllAdapter
import com.zenlelix.util.LogUtil
import com.zenlelix.www.utils.CoinSearchDB

import kotlinx.android.synthetic.main.activity_coin_search.*

import org.json.JSONObject

class CoinSearchActivity : BaseActivity() {
    var mAdapter: CoinAllAdapter? = null
    var handler: Handler = Handler()
    /**
     * Shared request body reused by every search; each call overwrites "keyName", so only the
     * latest key is sent.
     */
    var jsonObject = JSONObject()
    var mHttp: MyAsyncHttpClient? = null
    var mSearchDB: CoinSearchDB? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coin_search)
        mHttp = MyAsyncHttpClient(mContext)
        BaseActivity.addActivityStack(this)
        mSearchDB = CoinSearchDB(mContext)
        initView()
        initListener()
        showHistory()
    }

    private fun initView() {
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_search.layoutManager = mLayoutManager
        mAdapter = CoinAllAdapter()
        rv_search.adapter = mAdapter
        notifyHistory()
    }

    private fun notifyHistory() {
        LogUtil.i("CoinSearch", "notifyHistory -> " + mSearchDB!!.queryData().toString())
        flow_layout.removeAllViews()
        // Every tag is dp36 high and as wide as its text plus padding.
        val tagW = mContext.getResources().getDimensionPixelOffset(R.dimen.dp36)
        //创建LayoutParams
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, tagW
        )
        // This single LayoutParams instance is set on every tag, giving each a dp14 left and top
        // margin and no right or bottom margin.
        layoutParams.gravity = Gravity.CENTER
        //控制tag的margin
        val maginH = mContext.getResources().getDimensionPixelOffset(R.dimen.dp14)
        layoutParams.setMargins(
            maginH, mContext.getResources()
                .getDimensionPixelOffset(R.dimen.dp14), 0, 0

        )
        val dataList = mSearchDB!!.queryData()
        val count = dataList.size
        // Builds one TextView per stored key, in the order queryData returns them.
        for (i in 0 until count) {
            val textView = TextView(mContext)
            textView.text = dataList[i]
            textView.setTextColor(resources.getColor(R.color.white_60))
            textView.setBackgroundResource(R.drawable.bg_news_flash_content)
            textView.gravity = Gravity.CENTER
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp14))
            val tagPaddingH = mContext.getResources().getDimensionPixelOffset(R.dimen.dp16)
            textView.setPadding(
                tagPaddingH, 0, mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.dp16), 0
            )
            textView.layoutParams = layoutParams
            // Setting the text also fires onTextChanged, which shows the clear icon before the
            // search starts.
            textView.setOnClickListener(View.OnClickListener {
                et_search.setText(dataList[i])
                requestSearch(dataList[i])
            })
            flow_layout.addView(textView)
        }
        // Each history rebuild also schedules the keyboard to open 300 ms later on the main-thread
        // handler.
        handler.postDelayed(Runnable { showSoftInputFromWindow() }, 300)
    }

    private fun showSoftInputFromWindow() {
        // The field must be focusable in touch mode for requestFocus to succeed, and showSoftInput
        // then targets the focused field.
        et_search.setFocusableInTouchMode(true)
        et_search.requestFocus()
        val inputManager = mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(et_search, 0)
    }

    private fun initListener() {
        et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text only toggles the clear icon, and the search itself waits for the
                // IME action or a tag tap. Empty text switches back to history and clears the old
                // results.
                if (s!!.length > 0) {
                    showClearIcon(true)
                } else {
                    showClearIcon(false)
                    showHistory()
                    mAdapter!!.notifyDatas(emptyList())
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })
        et_search.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                requestSearch(et_search.getText().toString())
                return@OnEditorActionListener true
            }
            false
        })
        tv_cancel.setOnClickListener(View.OnClickListener { finish() })
        iv_clear.setOnClickListener(View.OnClickListener { et_search.setText("")

        })
    }

    private fun requestSearch(key: String) {
        showLoading()
        // The key is stored in history before the request and keeps its spaces, but all spaces are
        // removed from the key that is sent. For example, "bit coin" is stored as typed and sent
        // as "bitcoin".
        mSearchDB!!.insertData(key)
        jsonObject.put("keyName", key.replace(" ", ""))
        mHttp!!.postJson(HttpUrl.getAllCoin, 0, jsonObject.toString(), object : HttpCallback {
            public override fun success(t: String?) {
                hideLoading()
                try {
                    LogUtil.i(t)
                    val jsonObject = JSONObject(t)
                    // The coinMarkets value is read as a string and parsed by Gson into a list. A
                    // null or empty list leads to the empty panel, and so does any exception, such
                    // as a missing key or malformed JSON.
                    val string = jsonObject.getString("coinMarkets")
                    val datas = Gson().fromJson<List<CoinMarket>?>(string, object : TypeToken<List<CoinMarket>?>() {}.type)
                    if (datas != null && datas.isNotEmpty()) {
                        showSearchView()
                        mAdapter!!.notifyDatas(datas)
                    } else {
                        showEmpty()
                    }
                } catch (e: Exception) {
                    LogUtil.i(e.message)
                    showEmpty()
                }

            }

            public override fun fail(errCode: Int, errMsg: String?): Boolean {
                hideLoading()
                showEmpty()
                return false
            }
        })
    }

    private fun showClearIcon(boo: Boolean) {
        if (boo) {
            // Visibility changes only on a transition, so repeated calls with the same flag do
            // nothing.
            if (iv_clear.getVisibility() == View.GONE) {
                iv_clear.setVisibility(View.VISIBLE)
            }
        } else {
            if (iv_clear.getVisibility() == View.VISIBLE) {
                iv_clear.setVisibility(View.GONE)
            }
        }
    }

    private fun showSearchView() {
        // The panels switch only when results are hidden, so a repeat search leaves them as they
        // are while the adapter still receives the new data.
        if (rv_search.getVisibility() == View.GONE) {
            rv_search.setVisibility(View.VISIBLE)
            ll_undata.setVisibility(View.GONE)
            ll_history.setVisibility(View.GONE)
        }
    }

    private fun showEmpty() {
        if (ll_undata.getVisibility() == View.GONE) {
            rv_search.setVisibility(View.GONE)
            ll_undata.setVisibility(View.VISIBLE)
            ll_history.setVisibility(View.GONE)
        }
    }

    private fun showHistory() {
        // The tags are rebuilt only when coming from another panel, so keys added by requestSearch
        // appear once the user clears the text.
        if (ll_history.getVisibility() == View.GONE) {
            rv_search.setVisibility(View.GONE)
            ll_undata.setVisibility(View.GONE)
            ll_history.setVisibility(View.VISIBLE)
            notifyHistory()
        }
    }
}
