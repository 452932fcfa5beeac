/*
 * Shows the balance of one wallet coin, chosen by the "position" intent extra as an index into the
 * list the balance request returns, with two tabs whose fragments are built for that coin's
 * coinId. onCreate registers with EventBus, starts the balance load and the identity-status
 * request, and wires the tab, recharge and extract clicks. A successful balance load stores the
 * entry in dataItem and fills the text views. It then calls rechargeMethod to enable or disable
 * the two buttons and initView to place the fragment for the selected tab. A sticky
 * HideRechargeEvent hides both buttons, and a RefreshIconEvent repeats the whole balance load once
 * an entry exists.
 */
package com.zenridor.www.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.dialog.DialogManager
import com.zenridor.www.entity.event.HideRechargeEvent
import com.zenridor.www.entity.event.RefreshIconEvent
import com.zenridor.www.entity.response.GetWalletBean
import com.zenridor.www.entity.response.RechargeBean
import com.zenridor.www.listener.OnDialogClickListener
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.fragment.ShiFangRecordFragment
import com.zenridor.www.ui.fragment.WasteBookFragment
import com.zenridor.www.utils.H5Url
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.GlideUtils
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.LogUtil
import com.zenlelix.util.MoneyUtil
import kotlinx.android.synthetic.main.activity_my_property_item.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MyPropertyItemActivity : BaseToolBarActivity(), ViewPager.OnPageChangeListener {


    /**
     * Holds the advancedAuthStatus string from getIdentityAuth; it stays "-1" until that request
     * succeeds, and also when the response is empty or lacks the field. The extract click compares
     * it with "3".
     */
    var isIdentity: String = "-1"
    var fragment2: ShiFangRecordFragment? = null
    var mHttp: MyAsyncHttpClient? = null
    /**
     * Entry of the balance list at position; null until getMyCandy succeeds, so until then the
     * recharge and extract clicks ask for a refresh and RefreshIconEvent does nothing.
     */
    var dataItem: GetWalletBean.ListBean? = null
    /**
     * Set to 1 only by a HideRechargeEvent and never reset here; at 1 both buttons are hidden in
     * onCreate and rechargeMethod leaves them untouched.
     */
    var showRecharge: Int = 0//是否显示
    /**
     * Selected tab: 0 for ll_ls, which shows fragment1, and 1 for ll_sf, which shows fragment2;
     * initView reads it, so a reload keeps the chosen tab.
     */
    var status: Int = 0
    /**
     * Created by initView for the current coinId and replaced on every reload; switchFratment
     * treats a null fragment1 as not loaded yet.
     */
    var fragment1: WasteBookFragment? = null
    /**
     * Index into GetWalletBean.list, 0 when the intent has no "position" extra; it must be a valid
     * index of that list for the balance callback to work.
     */
    var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_property_item)
        // Registering before the showRecharge check matters: a sticky HideRechargeEvent already
        // posted is delivered during register on the main thread, so the flag is 1 by the time it
        // is read below.
        EventBus.getDefault().register(this)
        // Must exist before getMyCandy and getIdentityAuth, which both use it with !!.
        mHttp = MyAsyncHttpClient(this)
        position = intent.getIntExtra("position", 0)
        getMyCandy()
        initListener()
        // Read once here; a HideRechargeEvent arriving later sets the flag without hiding the
        // buttons, and only stops rechargeMethod from updating them.
        if (showRecharge == 1) {
            recharge.visibility = View.GONE
            extract.visibility = View.GONE
        } else {
            recharge.visibility = View.VISIBLE
            extract.visibility = View.VISIBLE
        }
        getIdentityAuth()

    }

    private fun getIdentityAuth() {
        // Runs alongside the balance load; until it answers, isIdentity is "-1", so a logged-in
        // user's extract tap takes the identity dialog path.
        mHttp!!.get(HttpUrl.getByUserId, object : HttpCallback {
            override fun success(message: String?) {
                if (TextUtils.isEmpty(message)) return
                // A missing field or malformed JSON is swallowed, keeping the previous value.
                try {
                    isIdentity = JSONObject(message).getString("advancedAuthStatus")
                } catch (e: Exception) {
                }

            }

            override fun fail(code: Int, message: String?): Boolean {
                return false
            }

        })
    }

    private fun initListener() {
        // Both tab clicks set status first so that showBottomStasus, switchFratment and any later
        // initView agree on the tab.
        ll_ls.setOnClickListener {
            status = 0
            showBottomStasus(status)
            switchFratment(status)

        }
        ll_sf.setOnClickListener {
            status = 1
            showBottomStasus(status)
            switchFratment(status)
        }

        recharge.setOnClickListener {
            // dataItem is null before the first successful balance load, so there is no coinId or
            // coinName to pass yet.
            if (dataItem == null) {
                showToast("请刷新页面")
                return@setOnClickListener
            }
            val intent = Intent(mContext, RechargeWebActivity::class.java)
            intent.putExtra("url", H5Url.recharge_url)
            intent.putExtra("coinId", dataItem!!.coinId.toString())
            intent.putExtra("coinName", dataItem!!.coinName)
            startActivity(intent)
        }
        extract.setOnClickListener {
            // A logged-in user whose status is anything other than "3" gets the identity dialog
            // instead of the extract page; a logged-out user goes straight to the dataItem check.
            if (UserInfoManager.getInstance().isLogin && "3" != isIdentity) {
                val mDialog = DialogManager(this@MyPropertyItemActivity.mContext)
                mDialog.setDialogHint("请完善身份信息，以便买家确认到账记录，为您放行", "去认证", "需要身份认证")
                mDialog.setOnSaveClickListener(object : OnDialogClickListener {
                    override fun onCancelClick() {

                    }

                    // Confirming opens BridgeWebActivity on the real-name page; the extract page
                    // is not opened from this path.
                    override fun onSaveClick() {
                        val intent = Intent(mContext, BridgeWebActivity::class.java)
                        intent.putExtra(BridgeWebActivity.TITLE, "实名认证")
                        intent.putExtra(BridgeWebActivity.URL, H5Url.real_name_certify)
                        startActivity(intent)
                    }
                })
            } else {
                if (dataItem == null) {
                    showToast("请刷新页面")
                    return@setOnClickListener
                }
                // Same activity and extras as the recharge click, but with the extract URL.
                val intent = Intent(mContext, RechargeWebActivity::class.java)
                intent.putExtra("url", H5Url.extract_url)
                intent.putExtra("coinId", dataItem!!.coinId.toString())
                intent.putExtra("coinName", dataItem!!.coinName)
                startActivity(intent)
            }
        }
    }

    /**
     * Runs after every balance load, including RefreshIconEvent reloads, and each run creates new
     * instances of both fragments for the current coinId; the one for the selected tab replaces
     * whatever the container held.
     */
    private fun initView() {
        val trans: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragment1 = WasteBookFragment.newInstance(dataItem!!.coinId.toString())
        fragment2 = ShiFangRecordFragment.newInstance(dataItem!!.coinId.toString())
        trans.replace(R.id.container, if (status == 0) fragment1!! else fragment2!!)
        // commitNow applies the replace before returning, so one fragment is attached when this
        // call ends; the state-loss variant does not throw if the state has already been saved.
        trans.commitNowAllowingStateLoss()
    }

    /**
     * fragment1 and fragment2 only exist after initView; before the balance has loaded a tap only
     * selects the tab, and initView then shows its fragment. replace() empties the container
     * before adding the chosen fragment.
     */
    private fun switchFratment(pos: Int) {
        if (fragment1 == null) return
        when (pos) {
            0 -> {
                val trans = supportFragmentManager.beginTransaction()
                trans.replace(R.id.container, fragment1!!).show(fragment1!!)
                trans.commitNowAllowingStateLoss()
            }
            1 -> {
                val trans = supportFragmentManager.beginTransaction()
                trans.replace(R.id.container, fragment2!!).show(fragment2!!)
                trans.commitNowAllowingStateLoss()
            }
        }
    }

    private fun getMyCandy() {
        // The loading indicator is hidden in both callbacks; on success rechargeMethod shows it
        // again for its own request.
        showLoading()
        mHttp!!.postNoParams(HttpUrl.getBalance, 0, object : HttpCallback {
            @SuppressLint("SetTextI18n")
            override fun success(message: String) {
                hideLoading()
                if (TextUtils.isEmpty(message)) return
                LogUtil.i("数据", "" + GsonUtil.toJsonStr(message))
                // The anonymous TypeToken subclass supplies the type that Gson parses into.
                val data: GetWalletBean = Gson().fromJson(
                    message, object :
                        TypeToken<GetWalletBean?>() {

                    }.type
                )
                // Stored before rechargeMethod and initView run, since both read dataItem with !!.
                dataItem = data.list[position]
                // coinId 3 uses a bundled drawable; every other coin loads its img value into a
                // circular image through GlideUtils.
                if (data.list[position].coinId == 3) {
                    this@MyPropertyItemActivity.iconType.setImageResource(R.drawable.ic_sign_record_black)
                } else {
                    GlideUtils.displayCircleImg(mContext, data.list[position]!!.img, this@MyPropertyItemActivity.iconType)
                }
                tvType.text = if (data.list[position]!!.coinName.isEmpty()) {
                    ""
                } else {
                    dataItem!!.coinName

                }
                // A null or empty amount shows as "0.00000000", otherwise formatMoneyEight formats
                // it; freeAmount, lock and freezedAmount below follow the same rule.
                this@MyPropertyItemActivity.iconPrice.text =
                    if (data.list[position]!!.amount == null || data.list[position]!!.amount.isEmpty()) {
                        "0.00000000"
                    } else {
                        MoneyUtil.formatMoneyEight(data.list[position]?.amount)
                    }



                // The fallback "≈ ¥ 0.00" has spaces, while a present value renders as "≈¥" joined
                // directly to formatMoney's output.
                this@MyPropertyItemActivity.iconMoney.text =
                    if (data.list[position]?.value == null || data.list[position]?.value!!.isEmpty()) {

                        "≈ ¥ 0.00"
                    } else {
                        "≈¥${MoneyUtil.formatMoney(data.list[position]!!.value)}"
                    }
                canUse.text = if (data.list[position]!!.freeAmount == null || data.list[position]!!.freeAmount.isEmpty()) {
                    "0.00000000"
                } else MoneyUtil.formatMoneyEight(data.list[position]?.freeAmount)

                lock.text = if (data.list[position]!!.lock == null || data.list[position]!!.lock.isEmpty()) {
                    "0.00000000"
                } else MoneyUtil.formatMoneyEight(data.list[position]?.lock)

                freeze.text = if (data.list[position]!!.freezedAmount == null || data.list[position]!!.freezedAmount.isEmpty()) {
                    "0.00000000"
                } else MoneyUtil.formatMoneyEight(data.list[position]?.freezedAmount)

                setToolBarTitle(
                    if (data.list[position] == null) {
                        ""
                    } else {
                        data.list[position]!!.coinName
                    }
                )
                // Called after dataItem is set because it sends dataItem's coinId; initView then
                // rebuilds the fragments for the same coin.
                rechargeMethod()
                initView()
            }

            // Only clears the loading indicator; the views keep earlier values and dataItem stays
            // as it was, null on a first load.
            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                return false
            }
        })
    }


    private fun rechargeMethod() {
        showLoading()
        val map = LinkedHashMap<String, String>()
        // The body is a one-key JSON object with the id as a string, e.g. coinId 7 is sent as
        // {"coinId":"7"}.
        map["coinId"] = dataItem!!.coinId.toString().trim()
        mHttp!!.postJson(
            HttpUrl.getCoinRecharInfo,
            0,
            GsonUtil.toJsonStr(map),
            object : HttpCallback {
                override fun success(message: String?) {
                    hideLoading()
                    if (TextUtils.isEmpty(message)) return
                    val data: RechargeBean = Gson().fromJson(
                        message, object :
                            TypeToken<RechargeBean?>() {

                        }.type
                    )

                    // When showRecharge is 1 the buttons were hidden in onCreate and are left
                    // alone; otherwise each is enabled with colorBottomBlack text or disabled with
                    // colorDefaultText and a not-supported label.
                    if (showRecharge == 0) {
                        if (data.isCanRecharge) {
                            recharge.isEnabled = true
                            recharge.setTextColor(resources.getColor(R.color.colorBottomBlack))
                            recharge.text = "充币"
                        } else {
                            recharge.isEnabled = false
                            recharge.setTextColor(resources.getColor(R.color.colorDefaultText))
                            recharge.text = "暂不支持充币"
                        }
                        if (data.isCanDraw) {
                            extract.isEnabled = true
                            extract.setTextColor(resources.getColor(R.color.colorBottomBlack))
                            extract.text = "提币"
                        } else {
                            extract.isEnabled = false
                            extract.setTextColor(resources.getColor(R.color.colorDefaultText))
                            extract.text = "暂不支持提币"
                        }
                    }

                }

                override fun fail(code: Int, message: String?): Boolean {
                    hideLoading()
                    return false
                }
            })
    }


    /**
     * The selected tab gets the green shadow background and colorDefaultText, the other loses its
     * background and gets colorHintText; values other than 0 and 1 change nothing.
     */
    private fun showBottomStasus(status: Int) {
        when (status) {
            0 -> {
                ll_ls.setBackgroundResource(R.drawable.bg_shadow_green)
                tv_ls.setTextColor(resources.getColor(R.color.colorDefaultText))

                ll_sf.background = null
                tv_sf.setTextColor(resources.getColor(R.color.colorHintText))
            }

            1 -> {
                ll_sf.setBackgroundResource(R.drawable.bg_shadow_green)
                tv_sf.setTextColor(resources.getColor(R.color.colorDefaultText))

                ll_ls.background = null
                tv_ls.setTextColor(resources.getColor(R.color.colorHintText))
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * Sticky, so an event posted before this activity registers is still received during register;
     * it can only raise showRecharge to 1, and any other value leaves the flag unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(e: HideRechargeEvent) {
        if (e.showRecharge == 1) {
            showRecharge = 1
        }
    }


    /**
     * Ignored until the first balance load has set dataItem; afterwards it reloads the balance,
     * which also reruns rechargeMethod and builds new fragments through initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: RefreshIconEvent) {
        if (dataItem != null) {
            getMyCandy()
        }
        Log.i("走了", "zoule")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
            // Clears every sticky event on the default bus, not only HideRechargeEvent, so a later
            // instance of this screen starts with showRecharge 0 unless one is posted again.
            EventBus.getDefault().removeAllStickyEvents()
        }
    }
}
