/*
 * Switches fl_info_container between a news-flash child and a news child, keeping both alive and
 * toggling their visibility instead of replacing them. initView selects the info tab, and
 * initListener wires both tabs to changeInfo. changeInfo restyles the tabs, adds or shows the
 * child registered under the tag, and records it in lastFragment so the next switch can hide it.
 */
package com.zenridor.www.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseFragment

/**
 * 资讯fragment
 */
class InfoFragment : BaseFragment() {

    /**
     * The child currently shown; addFragment and showFragment hide it in the same transaction that
     * adds or shows the new one.
     */
    private var lastFragment: Fragment? = null
    /**
     * These strings are also the child fragment tags, so findFragmentByTag can reuse an existing
     * child instead of creating a new one.
     */
    val TAG_FRAGMENT_INFO = "kuaixun"
    val TAG_FRAGMENT_NEWS = "shendu"

    companion object {
        fun newInstance(): InfoFragment {
            val frag = InfoFragment()
            val b = Bundle()
            frag.arguments = b
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    fun initView() {
        // Opens the first tab by default. view is non-null here because this runs from
        // onViewCreated. A news child restored with the view is hidden by that switch.
        lastFragment = childFragmentManager.findFragmentByTag(TAG_FRAGMENT_NEWS)
        changeInfo(TAG_FRAGMENT_INFO)
    }

    private fun initListener() {
        // If the layout lacks this view, ?.let skips the listener instead of throwing.
        view!!.findViewById<LinearLayout>(R.id.ll_info)?.let {
            it.setOnClickListener {
                changeInfo(TAG_FRAGMENT_INFO)
            }
        }

        view!!.findViewById<LinearLayout>(R.id.ll_news)?.let {
            it.setOnClickListener {
                changeInfo(TAG_FRAGMENT_NEWS)
            }
        }
    }

    /**
     * Example: the first tap on ll_news finds no child tagged shendu, so NewsFragment is created
     * and added while the info child is hidden; later taps reuse that same instance.
     */
    fun changeInfo(tag: String) {
        setEnable(tag)
        var fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = getFragmentByTag(tag)
            addFragment(fragment, tag)
        } else {
            // A repeat tap on the visible tab only restyles the tabs and runs no transaction.
            if (!fragment.isVisible) {
                showFragment(fragment)
            }
        }
        lastFragment = fragment
    }

    private fun addFragment(fragment: Fragment, tag: String) {
        val trans = childFragmentManager.beginTransaction()
        if (lastFragment != null) {
            trans.hide(lastFragment!!)
        }
        trans.add(R.id.fl_info_container, fragment, tag)
            .show(fragment)
        // Applies synchronously so the next findFragmentByTag sees the added child, and does not
        // throw if state was already saved.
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

    /**
     * Unknown tags fall back to the news-flash fragment.
     */
    private fun getFragmentByTag(tag: String): Fragment {
        return if (tag == TAG_FRAGMENT_INFO) {
            NewsFlashFragment.newInstance()
        } else if (tag == TAG_FRAGMENT_NEWS) {
            NewsFragment.newInstance()
        } else {
            NewsFlashFragment.newInstance()
        }
    }

    /**
     * Any tag other than the two constants leaves both tabs unchanged.
     */
    fun setEnable(tag: String) {
        if (tag == TAG_FRAGMENT_INFO) {
            view!!.findViewById<LinearLayout>(R.id.ll_info).setBackgroundResource(R.drawable.bg_shadow_green)
            view!!.findViewById<TextView>(R.id.tv_info).setTextColor(mContext.resources.getColor(R.color.colorDefaultText))

            view!!.findViewById<LinearLayout>(R.id.ll_news).setBackground(null)
            view!!.findViewById<TextView>(R.id.tv_news).setTextColor(mContext.resources.getColor(R.color.colorHintText))
        } else if (tag == TAG_FRAGMENT_NEWS) {
            view!!.findViewById<LinearLayout>(R.id.ll_news).setBackgroundResource(R.drawable.bg_shadow_green)
            view!!.findViewById<TextView>(R.id.tv_news).setTextColor(mContext.resources.getColor(R.color.colorDefaultText))

            view!!.findViewById<LinearLayout>(R.id.ll_info).setBackground(null)
            view!!.findViewById<TextView>(R.id.tv_info).setTextColor(mContext.resources.getColor(R.color.colorHintText))
        }
    }

}
