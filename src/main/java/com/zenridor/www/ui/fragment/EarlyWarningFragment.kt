/*
 * Shows the price alerts saved for one coin, chosen from four fixed symbols, together with that
 * coin's logo, name and current price. Opening the view, showing the fragment again, picking a
 * coin tab, creating or deleting an alert, and an EarlyWarningEvent each end by calling both
 * requestCoinPrice and requestListData for the chosen coin. mCurrentCoin is the shared state: it
 * picks the symbol for new requests and decides which late replies are ignored. curValue carries
 * the last fetched price into the create dialog and into the triggering flag of a new alert.
 */
package com.zenridor.www.ui.fragment

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseFragment
import com.zenridor.www.entity.event.EarlyWarningEvent
import com.zenridor.www.entity.response.CoinDetailDo
import com.zenridor.www.entity.response.WarningBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.WarningListAdapter
import com.zenridor.www.ui.pop.PriceRemindDialog
import com.zenridor.www.ui.widget.SwipeItemLayout
import com.zenridor.www.utils.AppSystemUtil
import com.zenlelix.common.GlideApp
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.LogUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 预警
 */
class EarlyWarningFragment : BaseFragment(){
    companion object {
        /**
         * The bundle stays empty: the fragment reads no arguments and always starts on BTC.
         */
        fun newInstance(): EarlyWarningFragment {
            val fragment = EarlyWarningFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Whole-number part of the last price shown for the selected coin. It stays 0 until the first
     * price reply, so a dialog opened before that is seeded with 0.
     */
    var curValue = 0
    private val TYPE_BTC = "BTC"
    private val TYPE_ETH = "ETH"
    private val TYPE_BCH = "BCH"
    private val TYPE_EOS = "EOS"
    /**
     * Set only by changeTextState. Reply handlers compare the type of their request against this
     * value, so a reply for a coin that is no longer selected does not overwrite the screen.
     */
    private var mCurrentCoin = TYPE_BTC

    /**
     * Created in initView. requestListData and its reply use it with !!, so initView has to run
     * before any list request.
     */
    var mAdapter: WarningListAdapter? =null
    var mHttp: MyAsyncHttpClient? =null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_early_warning, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        // Registered on every view creation. onDestroyView unregisters it, so events are delivered
        // only while a view exists.
        EventBus.getDefault().register(this);
        // This must come before initView and the first requests, because requestCoinPrice
        // dereferences mHttp with !! and does no null check.
        mHttp = MyAsyncHttpClient(mContext);
        initView();
        initListener();
        // The list request goes out before the price request. Both are asynchronous, so either
        // reply may arrive first.
        requestListData(mCurrentCoin);
        requestCoinPrice(mCurrentCoin);
    };

    override fun onDestroyView(){
        super.onDestroyView()
        // The isRegistered check stops unregister from being called on an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

     /**
      * Called when a hide or show transaction toggles this fragment. Becoming visible again
      * refetches both the list and the price for the coin that is still selected.
      */
     override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            requestListData(mCurrentCoin);
            requestCoinPrice(mCurrentCoin);
        }
    }

    private fun initView(){
        val layoutManager = LinearLayoutManager(mContext);
        layoutManager.orientation = LinearLayoutManager.VERTICAL;
        // The same RecyclerView is looked up again for each setting. A null lookup skips that
        // setting silently because of the safe call.
        requireView().findViewById<RecyclerView>(R.id.rv_warning)?.layoutManager = layoutManager;
        mAdapter = WarningListAdapter();
        // The listener sends swipe deletes to requestDelete. It must be attached before the
        // adapter is bound to the list.
        mAdapter!!.setItemChangeListener(onItemChangeListener);
        requireView().findViewById<RecyclerView>(R.id.rv_warning)?.adapter = mAdapter;
        requireView().findViewById<RecyclerView>(R.id.rv_warning)?.addItemDecoration(DividerItemDecoration(mContext,LinearLayoutManager.VERTICAL));
        // Lets rows open and close their swipe menus by touch, which exposes the delete action
        // handled by onItemChangeListener.
        requireView().findViewById<RecyclerView>(R.id.rv_warning)?.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mContext));
    }

    private fun initListener(){
        requireView().findViewById<ImageView>(R.id.addWarning)?.setOnClickListener {
            val dialog = PriceRemindDialog(mContext);
            dialog.setCreateWarningListener(onNumListener);
            // The dialog is seeded with the whole-number price. When the user confirms,
            // onNumListener passes the chosen value to requestInsert.
            dialog.setPrice(curValue);
            dialog.show()
        }
        requireView().findViewById<TextView>(R.id.tv_create_warning)?.setOnClickListener {
            val dialog = PriceRemindDialog(mContext)
            dialog.setCreateWarningListener(onNumListener)
            dialog.setPrice(curValue)
            dialog.show()
        }
        // Each tab first restyles the tabs and updates mCurrentCoin, then fetches data. Because of
        // this order, the replies for the new coin pass the staleness checks.
        requireView().findViewById<TextView>(R.id.tv_btc)?.setOnClickListener {
            changeTextState(TYPE_BTC);
            changeSelectorState(TYPE_BTC);
        }
        requireView().findViewById<TextView>(R.id.tv_eth)?.setOnClickListener {
            changeTextState(TYPE_ETH);
            changeSelectorState(TYPE_ETH);
        }
        requireView().findViewById<TextView>(R.id.tv_bch)?.setOnClickListener {
            changeTextState(TYPE_BCH);
            changeSelectorState(TYPE_BCH);
        }
        requireView().findViewById<TextView>(R.id.tv_eos)?.setOnClickListener {
            changeTextState(TYPE_EOS);
            changeSelectorState(TYPE_EOS);
        }
    }

    /**
     * Always sets mCurrentCoin, then gives the chosen tab dark text and a highlight while the
     * other three get green text and no background. BTC and EOS use the left and right end
     * drawables, and ETH and BCH use a plain green fill. A type outside the four constants changes
     * the coin but restyles nothing.
     */
    private fun changeTextState(type:String){
        mCurrentCoin = type;
        if (type == TYPE_BTC){
            requireView().findViewById<TextView>(R.id.tv_btc)?.setTextColor(mContext.resources.getColor(R.color.colorBottomBlack))
            requireView().findViewById<TextView>(R.id.tv_btc)?.setBackgroundResource(R.drawable.bg_coin_warning_left)

            requireView().findViewById<TextView>(R.id.tv_eth)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_eth)?.background =null

            requireView().findViewById<TextView>(R.id.tv_bch)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_bch)?.background =null

            requireView().findViewById<TextView>(R.id.tv_eos)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_eos)?.background =null
        }else if (type == TYPE_ETH){
            requireView().findViewById<TextView>(R.id.tv_btc)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_btc)?.background =null

            requireView().findViewById<TextView>(R.id.tv_eth)?.setTextColor(mContext.resources.getColor(R.color.colorBottomBlack))
            requireView().findViewById<TextView>(R.id.tv_eth)?.setBackgroundColor(mContext.resources.getColor(R.color.text_green))

            requireView().findViewById<TextView>(R.id.tv_bch)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_bch)?.background =null

            requireView().findViewById<TextView>(R.id.tv_eos)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_eos)?.background =null
        }else if (type == TYPE_BCH){
            requireView().findViewById<TextView>(R.id.tv_btc)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_btc)?.background =null

            requireView().findViewById<TextView>(R.id.tv_eth)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_eth)?.background =null

            requireView().findViewById<TextView>(R.id.tv_bch)?.setTextColor(mContext.resources.getColor(R.color.colorBottomBlack))
            requireView().findViewById<TextView>(R.id.tv_bch)?.setBackgroundColor(mContext.resources.getColor(R.color.text_green))

            requireView().findViewById<TextView>(R.id.tv_eos)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_eos)?.background =null
        }else if (type == TYPE_EOS){
            requireView().findViewById<TextView>(R.id.tv_btc)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_btc)?.background =null

            requireView().findViewById<TextView>(R.id.tv_eth)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_eth)?.background =null

            requireView().findViewById<TextView>(R.id.tv_bch)?.setTextColor(mContext.resources.getColor(R.color.text_green))
            requireView().findViewById<TextView>(R.id.tv_bch)?.background =null

            requireView().findViewById<TextView>(R.id.tv_eos)?.setTextColor(mContext.resources.getColor(R.color.colorBottomBlack))
            requireView().findViewById<TextView>(R.id.tv_eos)?.setBackgroundResource(R.drawable.bg_coin_warning_right)
        }
    }

    private fun changeSelectorState(type: String){
        // Fetches the price first and then the list for the newly selected type. Both replies are
        // checked against mCurrentCoin, which changeTextState has already updated.
        requestCoinPrice(type);
        requestListData(type);
        when{
            type == TYPE_BTC ->{

            }
            type == TYPE_ETH ->{

            }
            type == TYPE_BCH ->{

            }
            type == TYPE_EOS ->{

            }
        }
    }

    private fun requestCoinPrice(type: String){
        val params = mutableMapOf<String, String>();
        params["param"] = type;
        // The request carries only the symbol, under the key param. fail returns false for every
        // error, and the header keeps its previous values.
        mHttp!!.getParams(HttpUrl.getCoinDetail, params, 0, object : HttpCallback {
            override fun success(message: String?) {
                val gson = Gson();
                // On an empty body or a missing vcoinConfig, the header keeps showing the previous
                // coin. A reply that comes after the view is gone, or for a coin no longer
                // selected, is dropped.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                if (view == null || type != mCurrentCoin) return
                val json = gson.fromJson(message, JsonObject::class.java);
                if (json.has("vcoinConfig")) {
                    // Only the vcoinConfig object is mapped onto CoinDetailDo. If that key is
                    // missing, nothing is updated, including curValue.
                    val entity: CoinDetailDo? = Gson().fromJson(json.getAsJsonObject("vcoinConfig"), object : TypeToken<CoinDetailDo>() {}.type);
                    if (entity != null) {
                        GlideApp.with(mContext)
                                .load(entity.logo)
                                .dontAnimate()
                                .error(R.drawable.ic_default_head)
                                .placeholder(R.drawable.ic_default_head)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(requireView().findViewById<ImageView>(R.id.iv_coin_icon));
                        requireView().findViewById<TextView>(R.id.tv_coin_name)?.text = entity.f_name
                        // The fraction is dropped: a price of 30123.9 is stored as 30123. The
                        // label below still shows the full value after the dollar string.
                        curValue = entity.price.toInt();
                        requireView().findViewById<TextView>(R.id.tv_coin_price)?.text = mContext.resources.getString(R.string.dollar)+entity.price;
                    }

                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                return false;
            }
        });
    }

    private fun requestListData(type: String){
        // Loading is shown here and hidden in both callbacks. It is hidden even when the reply is
        // ignored as stale.
        showLoading()
        val params = mutableMapOf<String, String>();
        params["symbol"] = type;
        if (mHttp!=null){
            // The Android ID of the device is appended to the URL, and the symbol is sent as a
            // JSON body such as {"symbol":"ETH"}.
            mHttp!!.postJson(HttpUrl.getSetWarningList+ AppSystemUtil.getAndroidId(mContext), 1 , GsonUtil.toJsonStr(params),object : HttpCallback{
                override fun success(message: String?) {
                    hideLoading()
                    // Unlike the price reply, this one checks only the coin and not whether the
                    // view still exists, so it relies on requireView inside the try block.
                    if (type != mCurrentCoin) return
                    try {
                        val gson = Gson()
                        val json = gson.fromJson(message, JsonObject::class.java)
                        val messageList = json.getAsJsonArray("messageList")
                        // A missing or empty messageList switches to the empty-state layout. The
                        // adapter keeps its previous rows while they are hidden.
                        if (messageList!=null && messageList.size()>0){
                            requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility =View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rv_warning)?.visibility =View.VISIBLE
                            val list = gson.fromJson<List<WarningBean>>(messageList, object : TypeToken<List<WarningBean>>() { }.type)
                            mAdapter!!.notifyData(list)
                        }else{
                            requireView().findViewById<RecyclerView>(R.id.rv_warning)?.visibility =View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility =View.VISIBLE
                        }
                    }catch (e: Exception){
                        LogUtil.i(e.message)
                    }
                }
                override fun fail(code: Int, message: String?): Boolean {
                    hideLoading()
                    return false;
                }
            })
        }
    }

    private val onNumListener = object : PriceRemindDialog.OnNumListener {
        // Called with the price the user entered in the dialog.
        override fun onData(value: Int) {
            requestInsert(value)
        }
    }

    private fun requestInsert(value: Int){
        showLoading()
        LogUtil.i("Warning","requestInsert.value="+value)
        val mJsonData = JSONObject()
        // The alert's direction is taken from the current whole-number price. With curValue at
        // 30000, a value of 31000 sends 1, while 29000 or exactly 30000 sends 2.
        mJsonData.put("triggering",if (value>curValue) 1 else 2)
        mJsonData.put("symbol",mCurrentCoin)
        mJsonData.put("price",value)
        if (mHttp!=null){
            mHttp!!.postJson(HttpUrl.createWarning+ AppSystemUtil.getAndroidId(mContext), 0 , mJsonData.toString(),object : HttpCallback{
                override fun success(message: String?) {
                    LogUtil.i("Warning","requestInsert.message="+message)
                    // On success, loading is not hidden here. The requestListData call below shows
                    // it again and hides it when the list reply arrives.
                    requestCoinPrice(mCurrentCoin)
                    requestListData(mCurrentCoin)
                }
                override fun fail(code: Int, message: String?): Boolean {
                    // On failure, only the loading indicator is cleared. No refresh follows, so
                    // the list stays unchanged.
                    hideLoading()
                    return false;
                }
            })
        }
    }

    private val onItemChangeListener =object : WarningListAdapter.OnItemChangeListener{
        override fun onItemSwitch(isChecked: Boolean) {

        }

        // Receives the server id of the swiped row and sends it to requestDelete.
        override fun onItemDeleted(id:Int) {
            requestDelete(id)
        }
    }

    /**
     * Sends {"id": id} to the delete endpoint with the device's Android ID added to the URL. No
     * loading indicator is shown, and a failure leaves the list as it was.
     */
    private fun requestDelete(id: Int){
        val mJsonData = JSONObject()
        mJsonData.put("id",id)
        mHttp!!.postJson(HttpUrl.deleteWarning+ AppSystemUtil.getAndroidId(mContext), 0 , mJsonData.toString(),object : HttpCallback{
            override fun success(message: String?) {
                LogUtil.i("Warning","requestDelete.message="+message)
                // After a successful delete, both the price and the list are refetched, so the
                // removed row disappears from the list.
                requestCoinPrice(mCurrentCoin)
                requestListData(mCurrentCoin)
            }
            override fun fail(code: Int, message: String?): Boolean {
                return false;
            }
        })
    }

    /**
     * Runs on the main thread, so the view lookups in the follow-up replies happen there. Whatever
     * posts an EarlyWarningEvent causes a reload of the currently selected coin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: EarlyWarningEvent) {
        requestCoinPrice(mCurrentCoin);
        requestListData(mCurrentCoin);
    }
}
