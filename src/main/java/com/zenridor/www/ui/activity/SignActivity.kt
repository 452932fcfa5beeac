/*
 * Runs the daily sign-in screen. On creation it asks the server whether the user has already
 * signed in today, loads the seven-day reward strip and the first page of sign-in records, and
 * fetches the tool balance. A tap on the sign button calls the sign-in endpoint, at most once
 * every 3 s. On a "成功" reply it locks the button, reloads the balance, the strip and records page
 * 1, and posts SignSuccessEvent on EventBus. Every request goes through the single mHttp client
 * made in onCreate. pageNo is state shared by refresh, load-more and the record callback, and each
 * response is written straight into views looked up by id.
 */
package com.zenridor.www.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenridor.www.entity.event.SignSuccessEvent
import com.zenridor.www.entity.response.GetToolsBean
import com.zenridor.www.entity.response.SignBean
import com.zenridor.www.entity.response.SignRecordBean
import com.zenridor.www.entity.response.SignSuccessBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.adapter.SignGetRecordAdapter
import com.zenlelix.util.MoneyUtil
import com.zenlelix.util.TimeUtil
import com.zenlelix.util.Utils
import com.zenlelix.view.VpRecyclerView
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

//签到页面
class SignActivity : BaseActivity() {
    /**
     * Created in onCreate before the first request. Every request method dereferences it with !!,
     * so calling one of them earlier throws.
     */
    var mHttp: MyAsyncHttpClient? = null

    /**
     * Replaced by a new empty list at the start of each getSignMethod call. Its success callback
     * then fills it with seven DayBean copies in day order, and signCheck reads it by index 0..6.
     */
    var list: MutableList<SignBean.DayBean>?= null
    /**
     * Assigned in initViwe only after the first getSignRecord call has been issued. The record
     * callback's adapter!! expects it to be set by the time a response is handled.
     */
    var adapter : SignGetRecordAdapter? = null
    /**
     * A 1-based page sent as "page". Refresh and sign-in reset it to 1, loadMore raises it, and
     * the record failure callback lowers it again so a failed page can be asked for once more.
     */
    var pageNo = 1 //当前页
    /**
     * Sent as "pageSize" and also compared with the size of the returned list: any page shorter
     * than 10 is taken to be the last one.
     */
    var pageSize = 10  //签到数据单页大小
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_sign)
        mHttp = MyAsyncHttpClient(this)
        addActivityStack(this)
        //判断是否已签到
        geSignStatus()
        //初始化页面
        initViwe()
        initListener()
        //获取工具数量
        getTools()
    }

    private fun initListener() {
        // Captured by the click closure, so it lives as long as the listener. Starting at 0 lets
        // the first tap through. Example: a tap at t=1000 is accepted, a tap at t=3500 is ignored
        // (2500 is not above 3000), and a tap at t=4100 is accepted.
        var lastClickTime = 0L
        findViewById<TextView>(R.id.sign)?.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime > 3000){
                //进行网络请求
                getSignIn()
                //记录点击时间，防止多次点击
                lastClickTime = System.currentTimeMillis()
            }
        }
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        // 设置刷新和加载监听
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // loadMore raises pageNo before the request is built.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多来获取签到
                loadMore()
            }

            // Reloads the seven-day strip and the records. pageNo must be reset before
            // getSignRecord reads it into the params, so that page 1 replaces the list.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getSignMethod()
                pageNo = 1
                //获取签到记录
                getSignRecord()
            }
        })
        // Colours the spinner of the pull-down header.
        findViewById<MaterialHeader>(R.id.header).setColorSchemeColors(getResources().getColor(R.color.colorBootomBlue))
    }

    /**
     * Raising the page first makes getSignRecord ask for the next page. If that request fails, the
     * failure callback undoes this step.
     */
    private fun loadMore() {
        pageNo ++
        getSignRecord()
    }

    //签到接口
    private fun getSignIn() {
        // Only code 200 with data.msg equal to "成功" changes the UI. Other messages under 200 and
        // codes other than 200 or -1 do nothing. Code -1 shows a failure toast.
        mHttp!!.get(HttpUrl.getSignIn, object : HttpCallback {
            override fun success(message: String?) {
                try {
                    // Any exception thrown in this block, from parsing or from the calls after it,
                    // goes to the catch. The catch shows a toast and reports the raw response
                    // under the event name "gson_analysis_error".
                    val data = Gson().fromJson<SignSuccessBean>(message, object : TypeToken<SignSuccessBean>() {}.type)
                    if (data.code == 200){
                        when (data.data.msg) {
                            "成功" -> {
                                showToast("签到成功")
                                //签到按钮设置，防多次点击
                                findViewById<TextView>(R.id.sign).isEnabled = false
                                findViewById<TextView>(R.id.sign)?.text = "已签到"
                                //刷新工具的记录
                                getTools()
                                //调用签到方法并刷新数据
                                getSignMethod()
                                //刷新签到数据
                                pageNo = 1
                                // With pageNo back at 1, the record callback replaces the adapter
                                // data instead of appending to it.
                                getSignRecord()
                                //通知签到成功
                                EventBus.getDefault().post(SignSuccessEvent())
                            }
                        }
                    }else if (data.code == -1){
                        showToast("签到失败")
                    }
                }catch (e: Exception){
                    showToast("签到失败，请稍后再试")
                    val map = Utils.getProperties()
                    map["error_message"] = message
                    Utils.onEvent(mContext,"gson_analysis_error",map)
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                return false
            }
        })
    }


    //初始化页面
    private fun initViwe() {
        //签到方法
        getSignMethod()
        //获取签到记录
        getSignRecord()

        // The adapter starts with an empty list. Records arrive later through setNewData for page
        // 1 or addData for later pages.
        findViewById<VpRecyclerView>(R.id.rv_record).setHasFixedSize(true)
        findViewById<VpRecyclerView>(R.id.rv_record).setLayoutManager(LinearLayoutManager(mContext))
        adapter = SignGetRecordAdapter(ArrayList())
        findViewById<VpRecyclerView>(R.id.rv_record).setAdapter(adapter)
    }

    //获取签到记录
    private fun getSignRecord() {
        // A LinkedHashMap keeps the parameters in the order type, page, pageSize.
        val map = LinkedHashMap<String,String>()
        map["type"] = "SIGN_IN"
        map["page"] = pageNo.toString()
        map["pageSize"] = pageSize.toString()
        mHttp!!.getParams(HttpUrl.getSignList,map, 0, object : HttpCallback {
            override fun success(message: String?) {
                hideLoading()
                // Both indicators are stopped on every success, so whichever of refresh or
                // load-more started the request ends. An empty body then returns and leaves the
                // list untouched.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                if (TextUtils.isEmpty(message)) return
                val data = Gson().fromJson<SignRecordBean>(message, object : TypeToken<SignRecordBean>() {}.type)
                // A null list shows the empty view whatever the page number is.
                if (data.list == null){  //判断签到记录列表是否为空
                    findViewById<LinearLayout>(R.id.empty).visibility = View.VISIBLE
                    findViewById<VpRecyclerView>(R.id.rv_record).visibility = View.GONE
                }else{
                    // Example for page 1: 10 items are shown and load-more stays on; 4 items are
                    // shown and no more data is flagged; 0 items show the empty view and also flag
                    // no more data.
                    if (pageNo == 1){
                        adapter!!.setNewData(data.list)
                        if (data.list.size < pageSize) {//当数据大小小于单页大小时，说明数据加载完成
                            if (data.list.size == 0) { //先判断是第一次就没有数据，如果是则显示空白页
                                findViewById<LinearLayout>(R.id.empty).visibility = View.VISIBLE
                                findViewById<VpRecyclerView>(R.id.rv_record).visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.empty).visibility = View.GONE
                                findViewById<VpRecyclerView>(R.id.rv_record).visibility = View.VISIBLE
                            }
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                        }
                    }else{
                        // Later pages append. Example: 3 items on page 2 (3 < 10) end load-more
                        // with no more data, while 10 items keep it enabled.
                        adapter!!.addData(data.list)
                        if (data.list.size < pageSize) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                        }
                    }
                }
            }
            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                // Rolls back the increment from loadMore so the next pull asks for the same page.
                // Page 1 is never lowered.
                if (pageNo > 1) pageNo--
                return false
            }
        })
    }

    // 判断当前用户是否已签到
    private fun geSignStatus() {
        showLoading()
        mHttp!!.get(HttpUrl.isSign, object : HttpCallback {

            override fun success(message: String?) {
                hideLoading()
                if (TextUtils.isEmpty(message)) return
                // 0 means the user has already signed in, so the button is disabled and reads
                // "已签到". Any other value enables it.
                val isSign = JSONObject(message).getInt("isSign")
                if (isSign == 0) {
                    findViewById<TextView>(R.id.sign)?.isEnabled = false
                    findViewById<TextView>(R.id.sign)?.text = "已签到"
                } else {
                    findViewById<TextView>(R.id.sign)?.isEnabled = true
                    findViewById<TextView>(R.id.sign)?.text = "签到"
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                return false
            }
        })
    }



    /**
     * Each call starts a new list before the request, so entries from earlier loads never pile up.
     * On success it writes the consecutive-day count, fills the list and passes the parsed bean to
     * handleData.
     */
    private fun getSignMethod(){
        list = ArrayList()
        mHttp!!.get(HttpUrl.getSignDate, object : HttpCallback {
            @SuppressLint("SetTextI18n")
            override fun success(message: String?) {
                if (TextUtils.isEmpty(message)) return
                val data = Gson().fromJson<SignBean>(message, object : TypeToken<SignBean>() {}.type)
                //连续签到天数
                findViewById<TextView>(R.id.continue_sign)?.text = "已连续签到"+ data.signDaysTime +"天"
                // The order of adds matters: signCheck treats index i as day i+1, e.g. index 3 is
                // fourthDay.
                list!!.add(SignBean.DayBean(data.firstDay.integralAward,data.firstDay.status,data.firstDay.signDate))
                list!!.add(SignBean.DayBean(data.secondDay.integralAward,data.secondDay.status,data.secondDay.signDate))
                list!!.add(SignBean.DayBean(data.thirdDay.integralAward,data.thirdDay.status,data.thirdDay.signDate))
                list!!.add(SignBean.DayBean(data.fourthDay.integralAward,data.fourthDay.status,data.fourthDay.signDate))
                list!!.add(SignBean.DayBean(data.fifthDay.integralAward,data.fifthDay.status,data.fifthDay.signDate))
                list!!.add(SignBean.DayBean(data.sixthDay.integralAward,data.sixthDay.status,data.sixthDay.signDate))
                list!!.add(SignBean.DayBean(data.seventhDay.integralAward,data.seventhDay.status,data.seventhDay.signDate))
                //处理签到数据
                handleData(data)
                hideLoading()
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                return false
            }

        })
    }

    //处理数据
    @SuppressLint("SetTextI18n")
    private fun handleData(data: SignBean) {
        // Each day gets a "+reward" label and a date label. Icons change only when a day's status
        // is 0. Any other status leaves the image that is already shown.
        findViewById<TextView>(R.id.tv1_1).text = "+" + data.firstDay.integralAward
        findViewById<TextView>(R.id.tv1_2).text = "+" + data.secondDay.integralAward
        findViewById<TextView>(R.id.tv1_3).text = "+" + data.thirdDay.integralAward
        findViewById<TextView>(R.id.tv1_4).text = "+" + data.fourthDay.integralAward
        findViewById<TextView>(R.id.tv1_5).text = "+" + data.fifthDay.integralAward
        findViewById<TextView>(R.id.tv1_6).text = "+" + data.sixthDay.integralAward
        findViewById<TextView>(R.id.tv1_7).text = "+" + data.seventhDay.integralAward
        findViewById<TextView>(R.id.tv2_1).text =  data.firstDay.signDate
        findViewById<TextView>(R.id.tv2_2).text = data.secondDay.signDate
        findViewById<TextView>(R.id.tv2_3).text = data.thirdDay.signDate
        findViewById<TextView>(R.id.tv2_4).text = data.fourthDay.signDate
        findViewById<TextView>(R.id.tv2_5).text = data.fifthDay.signDate
        findViewById<TextView>(R.id.tv2_6).text = data.sixthDay.signDate
        findViewById<TextView>(R.id.tv2_7).text = data.seventhDay.signDate
        if (data.firstDay.status == 0){
            findViewById<ImageView>(R.id.iv1_1).setImageResource(R.drawable.ic_line_check)
            findViewById<ImageView>(R.id.iv2_1).setImageResource(R.drawable.ic_check_1_circle)
        }
        if (data.secondDay.status == 0){
            findViewById<ImageView>(R.id.iv1_2).setImageResource(R.drawable.ic_line_check)
            findViewById<ImageView>(R.id.iv2_2).setImageResource(R.drawable.ic_check_2_circle)
        }

        if (data.thirdDay.status == 0){
            findViewById<ImageView>(R.id.iv1_3).setImageResource(R.drawable.ic_line_check)
            findViewById<ImageView>(R.id.iv2_3).setImageResource(R.drawable.ic_check_3_circle)
        }

        if (data.fourthDay.status == 0){
            findViewById<ImageView>(R.id.iv1_4).setImageResource(R.drawable.ic_line_check)
            findViewById<ImageView>(R.id.iv2_4).setImageResource(R.drawable.ic_check_4_circle)
        }

        if (data.fifthDay.status == 0){
            findViewById<ImageView>(R.id.iv1_5).setImageResource(R.drawable.ic_line_check)
            findViewById<ImageView>(R.id.iv2_5).setImageResource(R.drawable.ic_check_5_circle)
        }

        if (data.sixthDay.status == 0){
            findViewById<ImageView>(R.id.iv1_6).setImageResource(R.drawable.ic_line_check)
            findViewById<ImageView>(R.id.iv2_6).setImageResource(R.drawable.ic_check_6_circle)
        }

        if (data.seventhDay.status == 0){
            findViewById<ImageView>(R.id.iv1_7).setImageResource(R.drawable.ic_line_check)
            // Day seven also checks iv1_8, the extra line piece after the last circle.
            findViewById<ImageView>(R.id.iv1_8).setImageResource(R.drawable.ic_line_check)
            findViewById<ImageView>(R.id.iv2_7).setImageResource(R.drawable.ic_check_7_circle)
        }

        // Runs last so that today's marker overrides the numbered circle set above.
        signCheck(data)
    }


    /**
     * 7天签到处理
     *
     */
    private fun signCheck(data: SignBean) {
        // Each entry's signDate is compared with TimeUtil.getStringDateShort(). If the matching
        // day has status 0, its circle becomes ic_check_sign_circle. Example: if the fourth entry
        // matches today and its status is 0, index 3 updates iv2_4. The list was built from this
        // same bean, so its indices line up with the day fields.
        list!!.forEachIndexed { index, dayBean ->
            if (dayBean.signDate==TimeUtil.getStringDateShort()){
                when(index){
                    0->{
                        if (data.firstDay.status == 0){
                            findViewById<ImageView>(R.id.iv2_1).setImageResource(R.drawable.ic_check_sign_circle)
                        }
                    }
                    1->{
                        if (data.secondDay.status == 0){
                            findViewById<ImageView>(R.id.iv2_2).setImageResource(R.drawable.ic_check_sign_circle)
                        }
                    }
                    2->{
                        if (data.thirdDay.status == 0){
                            findViewById<ImageView>(R.id.iv2_3).setImageResource(R.drawable.ic_check_sign_circle)
                        }
                    }
                    3->{
                        if (data.fourthDay.status == 0){
                            findViewById<ImageView>(R.id.iv2_4).setImageResource(R.drawable.ic_check_sign_circle)
                        }
                    }
                    4->{
                        if (data.fifthDay.status == 0){
                            findViewById<ImageView>(R.id.iv2_5).setImageResource(R.drawable.ic_check_sign_circle)
                        }
                    }
                    5->{
                        if (data.sixthDay.status == 0){
                            findViewById<ImageView>(R.id.iv2_6).setImageResource(R.drawable.ic_check_sign_circle)
                        }
                    }
                    6->{
                        if (data.seventhDay.status == 0){
                            findViewById<ImageView>(R.id.iv2_7).setImageResource(R.drawable.ic_check_sign_circle)
                        }
                    }
                }
            }
        }
    }


    // 签到获取当前用户工具数量  getToTalTool
    private fun getTools() {
        // Called at creation and again after a successful sign-in. The balance is formatted by
        // MoneyUtil.formatIntger before it is shown in tv_tool.
        showLoading()
        mHttp!!.get(HttpUrl.getToTalTool, object : HttpCallback {

            override fun success(message: String?) {
                hideLoading()
                if (TextUtils.isEmpty(message)) return
                val data = Gson().fromJson<GetToolsBean>(message, object : TypeToken<GetToolsBean>() {}.type)
                findViewById<TextView>(R.id.tv_tool)?.text = MoneyUtil.formatIntger(data.balance)
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                return false
            }
        })
    }
}
