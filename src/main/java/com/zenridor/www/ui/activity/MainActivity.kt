/*
 * Runs the main screen: a bottom bar of five tabs, each mapped to a fragment tag, over a container
 * in which only one fragment is visible at a time. changeTab creates a fragment on its first use,
 * hides the previous one and records the shown one in lastFragment, which handleNews then reads.
 * The activity also listens on EventBus for tab switches, bottom-bar visibility and login
 * problems, and at start it fetches a notice that may pop up.
 */
package com.zenridor.www.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.zenlelix.net.ConfirmDisableEvent
import com.zenlelix.net.TokenExpireEvent
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseActivity
import com.zenridor.www.entity.HideBottomBarEvent
import com.zenridor.www.entity.event.SwitchFragmentEvent
import com.zenridor.www.entity.response.NoticeBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.fragment.EarlyWarningFragment
import com.zenridor.www.ui.fragment.InfoFragment
import com.zenridor.www.ui.fragment.MarketFragment
import com.zenridor.www.ui.fragment.MeFragment
import com.zenridor.www.ui.fragment.TaskFragment
import com.zenridor.www.ui.pop.NoticePop
import com.zenridor.www.utils.H5Url
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts the five tabs of the bottom bar, keyed by the SwitchFragmentEvent tags, and opens the
 * flashes for a pushed "newsId".
 */
class MainActivity : BaseActivity() {

    /**
     * Set by changeTab after each commit; handleNews casts it to InfoFragment right after
     * switching to the info tab.
     */
    private var lastFragment: Fragment? = null
    private var mHttp: MyAsyncHttpClient? = null
    /**
     * Lazy so the tab views are looked up on first use, which onCreate makes sure comes after
     * setContentView.
     */
    private val tabs by lazy {
        mapOf(tv_tab_market to SwitchFragmentEvent.TAG_FRAGMENT_MARKET,
                tv_tab_info to SwitchFragmentEvent.TAG_FRAGMENT_INFO,
                tv_tab_task to SwitchFragmentEvent.TAG_FRAGMENT_TASK,
                tv_tab_warning to SwitchFragmentEvent.TAG_FRAGMENT_WARNING,
                tv_tab_me to SwitchFragmentEvent.TAG_FRAGMENT_ME)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mHttp = MyAsyncHttpClient(this)
        // Registered here and unregistered in onDestroy, so the subscribers below run only while
        // the activity exists.
        EventBus.getDefault().register(this)
        for ((tab, tag) in tabs) {
            tab.setOnClickListener { changeTab(tag) }
        }
        // Market is shown first; an intent carrying a newsId then switches straight to info.
        changeTab(SwitchFragmentEvent.TAG_FRAGMENT_MARKET)
        handleNews(intent)
        requestNotice()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleNews(intent)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A pushed flash opens the info tab on its flashes.
     */
    private fun handleNews(intent: Intent?) {
        if (TextUtils.isEmpty(intent?.getStringExtra("newsId"))) return
        changeTab(SwitchFragmentEvent.TAG_FRAGMENT_INFO)
        // changeTab commits at once, so lastFragment is already the info fragment here. changeInfo
        // runs only once that fragment's view exists, which may not yet be the case when this is
        // called from onCreate.
        val info = lastFragment as InfoFragment
        if (info.view != null) info.changeInfo(info.TAG_FRAGMENT_INFO)
    }

    /**
     * Same add/hide/show pattern as MarketFragment.changeInfo, on this activity's fragments.
     */
    fun changeTab(tag: String) {
        // Fragments are found by tag, so each tab is created once and then reused, keeping its
        // state while it is hidden.
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        val trans = supportFragmentManager.beginTransaction()
        // The previous tab is hidden unless it is the same fragment, so tapping the current tab
        // only shows it again.
        if (lastFragment != null && lastFragment != fragment) {
            trans.hide(lastFragment!!)
        }
        if (fragment == null) {
            fragment = newFragment(tag)
            trans.add(R.id.fl_container, fragment, tag)
        }
        // commitNow applies the change before this method returns, so lastFragment can be used at
        // once. Allowing state loss stops a switch that arrives after onSaveInstanceState from
        // throwing.
        trans.show(fragment).commitNowAllowingStateLoss()
        lastFragment = fragment
        for ((tab, tabTag) in tabs) {
            tab.setTextColor(resources.getColor(if (tabTag == tag) R.color.colorBootomGreen else R.color.colorHintText))
        }
    }

    private fun newFragment(tag: String): Fragment {
        return when (tag) {
            SwitchFragmentEvent.TAG_FRAGMENT_INFO -> InfoFragment.newInstance()
            SwitchFragmentEvent.TAG_FRAGMENT_TASK -> TaskFragment.newInstance(H5Url.task_url)
            SwitchFragmentEvent.TAG_FRAGMENT_ME -> MeFragment.newInstance()
            SwitchFragmentEvent.TAG_FRAGMENT_WARNING -> EarlyWarningFragment.newInstance()
            else -> MarketFragment.newInstance()
        }
    }

    private fun requestNotice() {
        // A notice pops up only when the reply has a body and its isPop flag is set; the fail
        // callback does nothing but return true.
        mHttp!!.get(HttpUrl.getNotice, 1, object : HttpCallback {
            override fun success(json: String?) {
                if (TextUtils.isEmpty(json)) return
                val notice = Gson().fromJson(json, NoticeBean::class.java)
                if (notice.isPop) {
                    val pop = NoticePop(this@MainActivity)
                    pop.setContent(notice)
                    pop.show()
                }
            }

            override fun fail(statusCode: Int, strMsg: String?): Boolean {
                return true
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchFragment(event: SwitchFragmentEvent) {
        // Other screens pick a tab by posting its tag. An unknown tag adds a market fragment under
        // that tag and leaves no tab coloured green.
        changeTab(event.result)
    }

    /**
     * TaskFragment posts 1 when its page is back on the task list: the bar shows then, and hides
     * for any other value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideBottomBar(event: HideBottomBarEvent) {
        ll_bottom_bar.visibility = if (event.result == 1) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTokenExpire(event: TokenExpireEvent) {
        // Both session events end the same way: a toast, then login from the base activity.
        showToast("登录状态已失效，请重新登录！")
        login()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfirmDisable(event: ConfirmDisableEvent) {
        showToast(event.msg)
        login()
    }
}
