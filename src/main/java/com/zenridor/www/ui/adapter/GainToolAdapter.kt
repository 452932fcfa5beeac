/*
 * Lists ways to earn rewards as rows showing a title and a message, and routes a tap on a row by
 * the row's tab and jump fields. setToolsMethod replaces the list and refreshes all rows. A tap
 * first checks for a login token and opens CodeLoginActivity if it is empty. Otherwise it logs an
 * analytics event named after the row's title. It then posts a SwitchFragmentEvent on EventBus,
 * starts a local screen, or opens a web screen whose URL is the jump value.
 */
package com.zenridor.www.ui.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenridor.www.R
import com.zenridor.www.entity.event.SwitchFragmentEvent
import com.zenridor.www.entity.response.GainToolItemBean
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.ui.activity.CodeLoginActivity
import com.zenridor.www.ui.activity.InviteFriendActivity
import com.zenridor.www.ui.activity.InviteFriendWebActivity
import com.zenridor.www.ui.activity.SignActivity
import com.zenridor.www.ui.activity.VIPInfoActivity
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.StringUtil
import com.zenlelix.util.Utils

import org.greenrobot.eventbus.EventBus

/**
 * 获取收益工具
 */

class GainToolAdapter : RecyclerView.Adapter<GainToolAdapter.ItemViewHolder>() {

    var items: List<GainToolItemBean>? = null
    fun setToolsMethod(datas: List<GainToolItemBean>) {
        this.items = datas
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        val inflateView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_gain_tool_method, viewGroup, false)
        return ItemViewHolder(inflateView)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        // Safe to dereference here only because getItemCount reports 0 rows while items is null.
        viewHolder.bind(items!![position])
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: GainToolItemBean) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = item.title
            val tvMessage = itemView.findViewById<TextView>(R.id.tv_message)
            tvMessage.text = item.message

            itemView.setOnClickListener {
                // Without a token, nothing is logged and no route is taken.
                if (StringUtil.isEmpty(UserInfoManager.getInstance().token)) {
                    itemView.context.startActivity(Intent(itemView.context, CodeLoginActivity::class.java))
                    return@setOnClickListener
                }

                // The event carries tab and jump as extra properties, and its name embeds the
                // title; for example, title 签到 gives click_gain_tool_strategy_签到.
                val map = Utils.getProperties()
                map["tab"] = item.tab
                map["jump"] = item.jump
                Utils.onEvent(itemView.context, "click_gain_tool_strategy_${item.title}", map)

                // Tabs not listed here are logged and then do nothing. Under "我的", the "签到",
                // "邀请好友" and "VIP等级" jumps open their screens.
                when (item.tab) {
                    "任务" -> EventBus.getDefault().post(SwitchFragmentEvent(SwitchFragmentEvent.TAG_FRAGMENT_TASK))
                    "资讯" -> EventBus.getDefault().post(SwitchFragmentEvent(SwitchFragmentEvent.TAG_FRAGMENT_INFO))
                    "我的" -> {
                        // Here jump is a screen name, not a URL, and any jump other than these
                        // three does nothing.
                        when (item.jump) {
                            "签到" -> itemView.context.startActivity(Intent(itemView.context, SignActivity::class.java))
                            "邀请好友" -> itemView.context.startActivity(Intent(itemView.context, InviteFriendActivity::class.java))
                            "VIP等级" -> itemView.context.startActivity(Intent(itemView.context, VIPInfoActivity::class.java))

                        }
                    }
                    "H5" -> {
                        // For H5 rows, jump holds the URL. A title of 邀请好友 opens
                        // InviteFriendWebActivity with only the URL; any other title opens
                        // BridgeWebActivity, which also receives the title for its header.
                        val intent = Intent()
                        if ("邀请好友" == item.title) {
                            intent.setClass(itemView.context, InviteFriendWebActivity::class.java)
                            intent.putExtra(InviteFriendWebActivity.URL, item.jump)
                        } else {
                            intent.setClass(itemView.context, BridgeWebActivity::class.java)
                            intent.putExtra(BridgeWebActivity.TITLE, item.title)
                            intent.putExtra(BridgeWebActivity.URL, item.jump)
                        }
                        itemView.context.startActivity(intent)
                    }
                }
            }
        }
    }
}
