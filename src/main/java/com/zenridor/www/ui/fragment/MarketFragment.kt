/*
 * Switches fl_coin_container between an all-coins child and a collected-coins child, keeping both
 * alive and toggling their visibility, and opens CoinSearchActivity from the search icon. initView
 * selects the all-coins tab. changeInfo restyles the tabs, adds or shows the child registered
 * under the tag, and stores it in lastFragment. The next transaction hides that stored child, and
 * onHiddenChanged notifies it.
 */
package com.zenridor.www.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseFragment
import com.zenridor.www.ui.activity.CoinSearchActivity

/**
 * 行情fragment
 */
class MarketFragment : BaseFragment() {

    /**
     * These are also the child fragment tags; changing one after its child has been added means
     * findFragmentByTag no longer finds that child.
     */
    var TAG_COIN_ALL = "coin_all"
    var TAG_COIN_COLLECT = "coin_collect"
    private var lastFragment: Fragment? = null

    companion object {
        fun newInstance(): MarketFragment {
            val frag = MarketFragment()
            val b = Bundle()
            frag.arguments = b
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_market, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initListener()
    }

    /**
     * Only the reveal is forwarded, and only to the child currently shown, so that child gets
     * onHiddenChanged(false) whenever this page is shown again; the hide event is not passed on.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && lastFragment != null) {
            lastFragment!!.onHiddenChanged(hidden)
        }
    }

    fun initView() {
        // A collect child restored with the view is hidden by the switch to all coins.
        lastFragment = childFragmentManager.findFragmentByTag(TAG_COIN_COLLECT)
        changeInfo(TAG_COIN_ALL)
    }

    private fun initListener() {
        // Unlike InfoFragment, there is no null check here: if the layout lacks any of these
        // views, the listener setup throws.
        view!!.findViewById<LinearLayout>(R.id.ll_coin_all).setOnClickListener {
            changeInfo(TAG_COIN_ALL)
        }
        view!!.findViewById<LinearLayout>(R.id.ll_coin_colleat).setOnClickListener {
            changeInfo(TAG_COIN_COLLECT)
        }
        view!!.findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            startActivity(Intent(mContext, CoinSearchActivity::class.java))
        }
    }

    /**
     * Example: the first tap on ll_coin_colleat finds no coin_collect child, so
     * CoinCollectFragment is added and shown in the same transaction that hides the all-coins
     * child; later taps go through showFragment.
     */
    fun changeInfo(tag: String) {
        setEnable(tag)
        var fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = getFragmentByTag(tag)
            addFragment(fragment, tag)
        } else {
            if (!fragment.isVisible) {
                showFragment(fragment)
            }
        }
        // Set only after the transaction, because that transaction still has to hide the previous
        // child.
        lastFragment = fragment
    }

    private fun addFragment(fragment: Fragment, tag: String) {
        val trans = childFragmentManager.beginTransaction()
        if (lastFragment != null) {
            trans.hide(lastFragment!!)
        }
        trans.add(R.id.fl_coin_container, fragment, tag)
                .show(fragment)
        // Runs synchronously so the child can be found by its tag at once, and is allowed even
        // after state has been saved.
        trans.commitNowAllowingStateLoss()
    }

    private fun showFragment(fragment: Fragment) {
        val trans = childFragmentManager.beginTransaction()
        if (lastFragment != null) {
            trans.hide(lastFragment!!)
        }
        trans.show(fragment)
        trans.commitNowAllowingStateLoss()
    }

    private fun getFragmentByTag(tag: String): Fragment {
        return if (tag == TAG_COIN_ALL) {
            CoinAllFragment.newInstance()
        } else if (tag == TAG_COIN_COLLECT) {
            CoinCollectFragment.newInstance()
        } else {
            // Unknown tags fall back to CoinAllFragment, which is then added under that unknown
            // tag.
            CoinAllFragment.newInstance()
        }
    }

    /**
     * Unknown tags restyle neither tab.
     */
    fun setEnable(tag: String) {
        if (tag == TAG_COIN_ALL) {
            view!!.findViewById<LinearLayout>(R.id.ll_coin_all).setBackgroundResource(R.drawable.bg_shadow_green)
            view!!.findViewById<TextView>(R.id.tv_coin_all).setTextColor(mContext.resources.getColor(R.color.colorDefaultText))

            view!!.findViewById<LinearLayout>(R.id.ll_coin_colleat).setBackground(null)
            view!!.findViewById<TextView>(R.id.tv_coin_collect).setTextColor(mContext.resources.getColor(R.color.colorHintText))
        } else if (tag == TAG_COIN_COLLECT) {
            view!!.findViewById<LinearLayout>(R.id.ll_coin_colleat).setBackgroundResource(R.drawable.bg_shadow_green)
            view!!.findViewById<TextView>(R.id.tv_coin_collect).setTextColor(mContext.resources.getColor(R.color.colorDefaultText))

            view!!.findViewById<LinearLayout>(R.id.ll_coin_all).setBackground(null)
            view!!.findViewById<TextView>(R.id.tv_coin_all).setTextColor(mContext.resources.getColor(R.color.colorHintText))
        }
    }
}
