/*
 * Drives the personal-center screen: it builds the tool list and icon grid, wires click handlers,
 * and on each onStart runs refreshMethod. refreshMethod fires independent HTTP requests through
 * one MyAsyncHttpClient, and each callback writes its result straight into the views. Banners,
 * icon tasks and tool methods are fetched for any visitor, while balance, VIP level, the new-user
 * reward and profile are fetched only for a logged-in user; a successful logout re-runs the same
 * refresh. EventBus is registered in onViewCreated and unregistered in onDestroyView, and wallet
 * or tool events reload only the balance. A private SharedPreferences file, keyed by phone number,
 * limits the reward request to once a day per account on this device.
 */
package com.zenridor.www.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseFragment
import com.zenridor.www.dialog.DialogManager
import com.zenridor.www.entity.event.LoginOutEvent
import com.zenridor.www.entity.event.RefreshMyTool
import com.zenridor.www.entity.event.RefreshWalletBean
import com.zenridor.www.entity.event.SignSuccessEvent
import com.zenridor.www.entity.response.BannersBean
import com.zenridor.www.entity.response.GainToolItemBean
import com.zenridor.www.entity.response.GetWalletBean
import com.zenridor.www.entity.response.IconTaskBean
import com.zenridor.www.entity.response.LoginOutBean
import com.zenridor.www.entity.response.RegisterRewardBean
import com.zenridor.www.entity.response.UpgradeBean
import com.zenridor.www.listener.OnDialogClickListener
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.activity.AboutActivity
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.ui.activity.CandyListActivity
import com.zenridor.www.ui.activity.ContactUsActivity
import com.zenridor.www.ui.activity.MyTotalPropertyActivity
import com.zenridor.www.ui.activity.UserInfoActivity
import com.zenridor.www.ui.adapter.GainToolAdapter
import com.zenridor.www.ui.adapter.IconTaskAdapter
import com.zenridor.www.ui.banners.BannerHolderView
import com.zenridor.www.ui.banners.BannerUtil
import com.zenridor.www.ui.pop.RegisterRewardPop
import com.zenridor.www.ui.pop.VipUpdatePop
import com.zenridor.www.utils.AppSystemUtil
import com.zenridor.www.utils.CookieHelper
import com.zenridor.www.utils.RecordUtils
import com.zenlelix.bean.LoginEvent
import com.zenlelix.common.Constant
import com.zenlelix.common.GlideApp
import com.zenlelix.common.NumberProgressBar
import com.zenlelix.common.UpDateManager
import com.zenlelix.user.UserInfoManager
import com.zenlelix.user.VipMesUpdate
import com.zenlelix.util.AESUtil
import com.zenlelix.util.AppUtil
import com.zenlelix.util.DataCleanManager
import com.zenlelix.util.DownloadUtils
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.JumpPermissionManagement
import com.zenlelix.util.LogUtil
import com.zenlelix.util.MoneyUtil
import com.zenlelix.util.StringUtil
import com.zenlelix.util.Utils
import com.zenlelix.view.UpdateDialog
import com.zenlelix.www.utils.GetAppInfoUtils
import com.tencent.bugly.beta.Beta
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_me.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : BaseFragment() {


    companion object {
        /**
         * Creates the fragment with an empty argument Bundle; nothing in this class reads
         * arguments back.
         */
        fun newInstance(): MeFragment {
            val frag = MeFragment()
            val b = Bundle()
            frag.arguments = b
            return frag
        }
    }

    /**
     * Factory the banner widget calls for page holders; each call returns a new BannerHolderView,
     * and it is handed to BannerUtil.setBannerPages in showAdsBannerImages.
     */
    class BannerHolder : CBViewHolderCreator<BannerHolderView> {
        override fun createHolder(): BannerHolderView {
            return BannerHolderView()
        }
    }

    var mDialog: DialogManager? = null
    var mIconAdapter: IconTaskAdapter? = null
    /**
     * Holds only the latest banner response; the click handler does not read this field but the
     * list passed to showAdsBannerImages.
     */
    var banners: List<BannersBean.PushTaskVoListBean>? = null

    /**
     * Private preferences file "MeInfo", opened in onViewCreated; the single editor below is
     * reused for every write in getRegisterAward.
     */
    var sp: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var mGainToolAdapter: GainToolAdapter? = null
    var mHttp: MyAsyncHttpClient? = null
    /**
     * Set true only after a non-empty tool list arrives; from then on getGainToolMethod skips the
     * request for the life of this instance, since nothing resets it. An empty list or a parse
     * error leaves it false, so the next refresh asks again.
     */
    var mHasGainToolData = false
    /**
     * Same rule for the icon grid: true after the first non-empty icon list, after which
     * initIconTask does nothing.
     */
    var mHasIconData = false

    /**
     * Key prefixes; the user's phone is appended so each account on the device keeps its own
     * reward flag and last-request day.
     */
    private var TYPE_SP_REGISTER_AWARD = "register-award_"//新人注册奖励领取状态
    private var TYPE_SP_TODAY = "todya_"//关闭弹框的日期

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    /**
     * The client, dialog and preferences are created here because onStart, which follows in the
     * lifecycle, calls refreshMethod and uses mHttp and sp at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView; EventBus throws on a second register of the
        // same object, so the two calls must stay matched.
        EventBus.getDefault().register(this)
        mHttp = MyAsyncHttpClient(mContext)
        mDialog = DialogManager(mContext)
        sp = context!!.getSharedPreferences("MeInfo", Context.MODE_PRIVATE)
        editor = sp!!.edit()
        initView()
        initListener()
    }

    /**
     * Sets up a vertical list with an empty GainToolAdapter that getGainToolMethod fills later,
     * and shows the installed version name after a fixed label.
     */
    private fun initView() {
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_gain_tool_method.layoutManager = layoutManager
        mGainToolAdapter = GainToolAdapter()
        rv_gain_tool_method.adapter = mGainToolAdapter
        version.text = "当前版本"+AppUtil.getPackageVersion()

    }

    //获取Banner栏
    private fun requestBanners() {
        // Reset to an empty list before the request; if the reply carries no list object, the
        // field ends up null.
        banners = ArrayList<BannersBean.PushTaskVoListBean>()
        val params = mutableMapOf<String, String>()
        params["pushId"] = "5"
        // The loading indicator is hidden first in both callbacks, before any early return, so an
        // empty body still clears it.
        showLoading()
        mHttp!!.getParams(HttpUrl.getBanner, params, 0, object : HttpCallback {
            override fun success(message: String?) {
                hideLoading()
                if (TextUtils.isEmpty(message)) return
                val bannersBean = Gson().fromJson<BannersBean>(message!!, object : TypeToken<BannersBean>() {}.type)
                if (bannersBean != null) {
                    banners = bannersBean.pushTaskVoList
                    if (banners != null) {
                        // The banner view is only ever made visible here; an empty or missing list
                        // leaves its visibility unchanged.
                        if (banners!!.size > 0) {
                            adBanner.visibility = View.VISIBLE
                            showAdsBannerImages(banners)
                        }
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
     * While mHasIconData is false, each call builds a new IconTaskAdapter, attaches it to the grid
     * if the view exists, and fetches the list; after a non-empty list has loaded, later refreshes
     * leave grid and adapter untouched.
     */
    private fun initIconTask() {

        if (!mHasIconData) {
            mIconAdapter = IconTaskAdapter(context!!)
            if (this.gv_me_long_task != null) {
                this.gv_me_long_task.adapter = mIconAdapter
            }

            mHttp!!.get(HttpUrl.getJumpAddress, object : HttpCallback {
                override fun success(message: String?) {
                    if (TextUtils.isEmpty(message)) return
                    LogUtil.i("getIconTask", message!!)

                    // A successful reply re-shows a grid that an earlier failure hid.
                    if (this@MeFragment.gv_me_long_task != null && this@MeFragment.gv_me_long_task.visibility == View.GONE) {
                        this@MeFragment.gv_me_long_task.visibility = View.VISIBLE
                    }

                    val gson = Gson()
                    // The body is read as a JSON array and each element is mapped to an
                    // IconTaskBean in order; for example, a three-element array yields three items
                    // and sets mHasIconData, while an empty array yields an empty grid and a retry
                    // on the next refresh.
                    val parse = JsonParser().parse(message)
                    val array = parse.asJsonArray
                    val data: MutableList<IconTaskBean> = ArrayList()
                    for (i in 0 until array.size()) {
                        val bean = gson.fromJson(array[i], IconTaskBean::class.java)
                        data.add(bean)
                    }
                    if (data.size > 0) this@MeFragment.mHasIconData = true
                    this@MeFragment.mIconAdapter!!.setData(data)
                    this@MeFragment.mIconAdapter!!.notifyDataSetChanged()
                }

                override fun fail(code: Int, message: String?): Boolean {
                    // On failure the grid is hidden, and because mHasIconData stays false the next
                    // refresh requests the list again.
                    if (this@MeFragment.gv_me_long_task != null && this@MeFragment.gv_me_long_task.visibility == View.VISIBLE) {
                        this@MeFragment.gv_me_long_task.visibility = View.GONE
                    }
                    return false
                }
            })
        }
    }

    /**
     * Loads the wallet: totalValue is shown through MoneyUtil.formatMoney with a ¥ prefix,
     * tgTotalValue as plain text. It runs on refresh, when the fragment is shown again while
     * logged in, and on RefreshMyTool and RefreshWalletBean events.
     */
    private fun getMyCandy() {
        mHttp!!.postNoParams(HttpUrl.getBalance, 0, object : HttpCallback {
            @SuppressLint("SetTextI18n")
            override fun success(message: String) {
                if (TextUtils.isEmpty(message)) return
                val bean = Gson().fromJson<GetWalletBean>(message, object : TypeToken<GetWalletBean>() {}.type)
                myCandy.text = "¥" + MoneyUtil.formatMoney(bean.totalValue)
                getCandy.text = bean.tgTotalValue.toString()
            }

            override fun fail(code: Int, message: String?): Boolean {
                return false
            }
        })
    }

    /**
     * 获取获取工具的方法列表
     */
    private fun getGainToolMethod() {
        if (!mHasGainToolData) {
            mHttp!!.postNoParams(HttpUrl.getUserTask, 0, object : HttpCallback {
                override fun success(message: String?) {
                    if (TextUtils.isEmpty(message)) return
                    LogUtil.i("MeFragment", message!!)
                    try {
                        // Any exception while parsing is caught and ignored, leaving the adapter
                        // and mHasGainToolData unchanged so the next refresh retries.
                        val data = Gson().fromJson<List<GainToolItemBean>>(message, object : TypeToken<List<GainToolItemBean>>() {}.type)
                        if (!data.isEmpty()) this@MeFragment.mHasGainToolData = true
                        this@MeFragment.mGainToolAdapter!!.setToolsMethod(data)
                    } catch (e: Exception) {
                    }
                }

                override fun fail(code: Int, message: String?): Boolean {
                    return false
                }
            })
        }
    }

    /**
     * Sends the device id and the VIP level stored locally; the reply is applied only when it
     * carries vipMes. When isChange is set, VipUpdatePop shows the reply, and in every case vipMes
     * is then stored through UserInfoManager, so the next check sends the new level.
     */
    private fun refreshVipInfo() {
        if (UserInfoManager.getInstance().isLogin) {
            val params = mutableMapOf<String, String>()
            val androidId = AppSystemUtil.getAndroidId(mContext)
            params["deviceId"] = androidId
            params["level"] = UserInfoManager.getInstance().getUserInfo().vipMes.level.toString()
            mHttp!!.post(HttpUrl.checkVip, params, object : HttpCallback {
                override fun success(message: String?) {
                    if (TextUtils.isEmpty(message)) {
                        return
                    }
                    val bean = Gson().fromJson<VipMesUpdate>(message, object : TypeToken<VipMesUpdate>() {}.type)
                    val vipMes = bean.vipMes
                    if (vipMes != null) {
                        val isChange = bean.isChange
                        if (isChange) {
                            VipUpdatePop(mContext).notifyData(bean).show()
                        }
                        UserInfoManager.getInstance().setVipMes(vipMes)
                    }
                }

                override fun fail(code: Int, message: String?): Boolean {
                    hideLoading()
                    return false
                }
            })
        }
    }

    /**
     * Avatar and name both open UserInfoActivity only for a logged-in user; about, contact and
     * version rows work for anyone.
     */
    private fun initListener() {
        this.headImg?.setOnClickListener {
            if (this@MeFragment.isLogin()) {
                val intent = Intent(mContext, UserInfoActivity::class.java)
                intent.putExtra("title", "个人信息")
                this@MeFragment.startActivity(intent)
            }
        }
        this.phone.setOnClickListener {
            if (this@MeFragment.isLogin()) {
                val intent = Intent(mContext, UserInfoActivity::class.java)
                intent.putExtra("title", "个人信息")
                this@MeFragment.startActivity(intent)
            }
        }
        this.about.setOnClickListener {
            startActivity(Intent(mContext, AboutActivity::class.java))
            Utils.onEvent(mContext, "click_about_me", Utils.getProperties())
        }
        this.contact_us.setOnClickListener {
            startActivity(Intent(mContext, ContactUsActivity::class.java))
            Utils.onEvent(mContext, "click_contract_us", Utils.getProperties())
        }
        this.ll_version.setOnClickListener {
            // Sets Beta.autoCheckUpgrade before running this screen's own server version check.
            Beta.autoCheckUpgrade = true
            checkAppVersion()
        }
        this.login.setOnClickListener {
            this@MeFragment.mDialog!!.setDialogHint("确定退出登录?", "退出", null)
            // Confirming runs loginOut; cancelling does nothing.
            this@MeFragment.mDialog!!.setOnSaveClickListener(object : OnDialogClickListener {
                override fun onSaveClick() {
                    this@MeFragment.loginOut()
                }

                override fun onCancelClick() {
                }
            })
        }

        this.ll_myCandy.setOnClickListener {
            if (this@MeFragment.isLogin()) {
                startActivity(Intent(mContext, MyTotalPropertyActivity::class.java))
            }
            // The analytics event is sent even when the login check blocks navigation; the same
            // holds for the today-gain row below.
            Utils.onEvent(mContext, "click_me_candy", null)
        }

        this.ll_getCandy.setOnClickListener {
            if (this@MeFragment.isLogin()) {
                startActivity(Intent(mContext, CandyListActivity::class.java))
            }
            Utils.onEvent(mContext, "click_me_today_gain", null)
        }
    }

    /**
     * Runs from onStart and after a successful logout, so it must draw both states fully: the
     * logged-out branch resets balance, name and avatar to placeholders that the logged-in branch
     * would otherwise leave behind.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshMethod() {
        // Banners, icon tasks and tool methods load for everyone; balance, the VIP level check,
        // the new user's reward, avatar and name only when logged in.
        requestBanners()
        initIconTask()
        getGainToolMethod()
        if (isUserLogin()) {
            getMyCandy()
            refreshVipInfo()
            getRegisterAward()
            // Disk caching is off, so each refresh loads the avatar from its source; the default
            // head shows while loading and on error.
            GlideApp.with(mContext)
                    .load(UserInfoManager.getInstance().image)
                    .dontAnimate()
                    .error(R.drawable.ic_default_head)
                    .placeholder(R.drawable.ic_default_head)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(headImg)
            tv_welcome?.visibility = View.VISIBLE
            login.visibility = View.VISIBLE
            login.text = "退出登录"
            // Falls back to the phone number when the nickname is empty: an empty nickname shows
            // the phone, any other nickname is shown as is.
            val nickName = UserInfoManager.getInstance().getUserInfo().nickname;
            if (nickName.isEmpty()) {
                val userPhone = UserInfoManager.getInstance().getPhone();
                phone.text = userPhone
            } else {
                phone.text = nickName
            }
        } else {
            tv_welcome?.visibility = View.GONE
            login.visibility = View.GONE
            phone.text = "--"
            getCandy.text = "--"
            myCandy.text = "--"
            GlideApp.with(mContext)
                    .load("")
                    .dontAnimate()
                    .error(R.drawable.ic_default_head)
                    .placeholder(R.drawable.ic_default_head)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(headImg)
        }
    }

    //检查APP更新
    private fun checkAppVersion() {
        // Sends the installed versionName; the reply's versionNum goes through
        // StringUtil.splitePoint, and the result must parse as an integer, which is compared with
        // the installed versionCode.
        val params = mutableMapOf<String, String>()
        val versionName = GetAppInfoUtils.getPackageInfo(mContext)!!.versionName
        params["versionNum"] = versionName
        mHttp!!.getParams(HttpUrl.checkAppInfo, params, 0, object : HttpCallback {
            override fun success(message: String?) {
                if (TextUtils.isEmpty(message)) return
                val upgradeBean = Gson().fromJson<UpgradeBean>(message!!, object : TypeToken<UpgradeBean>() {}.type)
                val serviceVersion = StringUtil.splitePoint(upgradeBean.versionNum)

                // Example: if the parsed server value is 12 and versionCode is 12, the toast shows
                // and nothing else happens; at 13 the status decides which dialog appears.
                if (serviceVersion.toInt() <= GetAppInfoUtils.getPackageInfo(mContext)!!.versionCode) {
                    showToast("已是最新版本啦！")
                    return
                }
                if (serviceVersion.toInt() > GetAppInfoUtils.getPackageInfo(mContext)!!.versionCode) {
                    // Status "1" builds an audited dialog whose button hands the download and the
                    // dialog to UpDateManager; "2" builds a non-audited one that downloads through
                    // DownloadUtils; both use Constant.DOWNLOAD_APP_URL, and any other status
                    // shows nothing.
                    when (upgradeBean.status) {
                        "1" -> {
                            val dialog = UpdateDialog.Builder(mContext)
                                    .setVersionName(serviceVersion)
                                    .setAudit(true)
                                    .setContent(upgradeBean.content)
                                    .creat()
                            dialog.setOnUpdateClickListener(object : UpdateDialog.OnUpdateClickListener {
                                override fun onUpdateClick(context: Context?, view: View?, numberProgressBar: NumberProgressBar?) {
                                    UpDateManager.downloadAPP(context, Constant.DOWNLOAD_APP_URL, dialog)
                                }
                            })
                            dialog.show()
                        }
                        "2" -> {
                            val dialog = UpdateDialog.Builder(mContext)
                                    .setVersionName(serviceVersion)
                                    .setAudit(false)
                                    .setContent(upgradeBean.content)
                                    .creat()
                            dialog.setOnUpdateClickListener(object : UpdateDialog.OnUpdateClickListener {
                                override fun onUpdateClick(context: Context?, view: View?, progressBar: NumberProgressBar?) {
                                    DownloadUtils(mContext).download(Constant.DOWNLOAD_APP_URL)
                                }
                            })
                            dialog.show()
                        }
                    }
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                return false
            }
        })
    }

    /**
     * Only a reply whose msg is exactly "success" clears the local user data, app cache and
     * cookies; any other reply just hides the loading indicator and leaves the session in place.
     * After clearing, refreshMethod redraws the screen.
     */
    fun loginOut() {
        showLoading()
        val params = mutableMapOf<String, String>()
        val androidId = AppSystemUtil.getAndroidId(mContext)
        params["deviceId"] = androidId
        mHttp!!.getParams(HttpUrl.logout, params, 0, object : HttpCallback {
            override fun success(message: String?) {
                hideLoading()
                if (TextUtils.isEmpty(message)) return
                val data = Gson().fromJson<LoginOutBean>(message!!, object : TypeToken<LoginOutBean>() {}.type)
                if (data.msg == "success") {
                    UserInfoManager.getInstance().clearData()
                    DataCleanManager.clearAllCache(mContext)
                    CookieHelper.clearCookie(mContext)
                    showToast("退出成功")
                    refreshMethod()
                }
            }

            override fun fail(code: Int, message: String?): Boolean {
                hideLoading()
                return false
            }
        })
    }

    //轮播条
    private fun showAdsBannerImages(banners: List<BannersBean.PushTaskVoListBean>?) {
        // Pages come from the list passed in; the two drawables mark the selected and unselected
        // indicator dots.
        BannerUtil.setBannerPages(adBanner, BannerHolder(), banners).setPageIndicator(intArrayOf(R.drawable.ic_rot_selected, R.drawable.ic_rot_unselected))
        // The listener indexes the list captured here, so position must follow the page order
        // given to setBannerPages.
        adBanner.setOnItemClickListener { position ->
            if (banners != null && banners[position].advertisingUrl != null) {
                // An empty advertisingUrl opens nothing, but the analytics event below still fires
                // for any banner whose url is non-null.
                if (banners[position].advertisingUrl.isNotEmpty()) {
                    // Opening a banner first asks for external storage read and write; if granted,
                    // BridgeWebActivity opens with the banner's url and name, and if denied, a
                    // toast shows and JumpPermissionManagement opens the settings screen.
                    AndPermission.with(this@MeFragment).runtime()
                            .permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted { permissions: MutableList<String> ->
                                val intent = Intent(mContext, BridgeWebActivity::class.java)
                                intent.putExtra(BridgeWebActivity.URL, banners[position].advertisingUrl)
                                intent.putExtra(BridgeWebActivity.TITLE, banners[position].advertisingName)
                                startActivity(intent)
                            }
                            .onDenied { permissions: MutableList<String> ->
                                showToast("没有这些权限，无法为您服务")
                                JumpPermissionManagement.GoToSetting(mActivity);
                            }
                            .start()
                }
                Utils.onEvent(mContext, "click_me_framgnet_banner", null)
            }
        }
    }

    //获取新注册用户奖励的领取信息
    private fun getRegisterAward() {
        //每天本机首次进入时请求
        val userPhone = UserInfoManager.getInstance().getPhone()
        // Defaults to true, so a phone not seen before on this device is always asked about; it
        // turns false only when the server reports the reward not received and loginDay of 3 or
        // more.
        val showRegisterAward = sp!!.getBoolean(TYPE_SP_REGISTER_AWARD + userPhone, true)
        // Days are compared as yyyyMMdd strings, so any two calls on the same calendar day produce
        // equal strings.
        val dateFormat = SimpleDateFormat("yyyyMMdd")
        //获取关闭弹窗的时间
        val todaySP = sp!!.getString(TYPE_SP_TODAY + userPhone, null)
        //获取当前系统时间
        val today = dateFormat.format(Date());
        LogUtil.i("onSuccess", "showRegisterAward=" + showRegisterAward + " ,today=" + today + " ,todaySP=" + todaySP);
        // Requests only when the flag is true and the stored day differs from today. Example:
        // stored day is yesterday, so the request goes out; the reply says not received with
        // loginDay 2, so the flag stays true, today is stored, and no call is made until tomorrow;
        // with loginDay 3 the flag turns false and this phone is never asked again.
        if (showRegisterAward && today != todaySP) {
            val params: MutableMap<String, String> = mutableMapOf()
            val currentTimeMillis = System.currentTimeMillis().toString()
            params["tmp"] = currentTimeMillis
            val androidId = AppSystemUtil.getAndroidId(mContext)
            params["deviceId"] = androidId
            // The timestamp and device id are serialized to JSON and encrypted with AESUtil, then
            // the map is cleared so the request carries only the enc field.
            val data = AESUtil.encryptAES(GsonUtil.toJsonStr(params))
            params.clear()
            params["enc"] = data

            mHttp!!.post(HttpUrl.RegisterReceive, params, object : HttpCallback {
                override fun success(message: String?) {
                    if (TextUtils.isEmpty(message)) return
                    LogUtil.i("MeFragment", message!!)
                    val registerBean = Gson().fromJson<RegisterRewardBean>(message, object : TypeToken<RegisterRewardBean>() {}.type)
                    if (registerBean != null) {
                        //是否领取了该奖励
                        if (registerBean.isReceived) {
                            // A received reward shows RegisterRewardPop with the reply; the flag
                            // is left true, so the popup can appear again on a later day.
                            RegisterRewardPop(context!!).setData(registerBean).show()
                        } else {
                            if (registerBean.loginDay >= 3) {
                                editor!!.putBoolean(TYPE_SP_REGISTER_AWARD + userPhone, false)
                            }
                        }
                        // Today's day is stored for any parsed reply, received or not, which is
                        // what limits the request to once a day.
                        editor!!.putString(TYPE_SP_TODAY + userPhone, dateFormat.format(Date()))
                        // commit writes synchronously, storing the flag change, if any, together
                        // with today's day.
                        editor!!.commit()
                    }
                }

                override fun fail(code: Int, message: String?): Boolean {
                    return false
                }
            })
        }
    }

    /**
     * Runs on the main thread when a LoginEvent is posted and passes the context to
     * RecordUtils.getAppInfomatio.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: LoginEvent) {
        RecordUtils.getAppInfomatio(context!!);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: LoginOutEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: SignSuccessEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: RefreshMyTool) {
        // Only the balance is reloaded; the tool list stays as loaded, since mHasGainToolData
        // blocks getGainToolMethod.
        getMyCandy()
    }

    /**
     * Each start of the fragment re-runs the full refresh; icon and tool lists skip themselves
     * once loaded, and everything else is requested again.
     */
    override fun onStart() {
        refreshMethod()
        super.onStart()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: RefreshWalletBean) {
        // Same as the RefreshMyTool handler: only the balance is reloaded.
        getMyCandy()
    }

    /**
     * Showing a hidden fragment does not go through onStart, so becoming visible reloads only the
     * balance, and only when the user is logged in.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isUserLogin()) {
                getMyCandy()
            }
        }
    }

    /**
     * mDialog is dropped with the view; the isRegistered check keeps unregister from running for
     * an object EventBus does not hold.
     */
    override fun onDestroyView() {
        if (mDialog != null) {
            mDialog = null
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

}
