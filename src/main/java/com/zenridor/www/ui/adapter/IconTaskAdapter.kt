/*
 * Backs a list of icon tasks. getView inflates a row or reuses one, shows the task title and loads
 * its icon, and sets a click that opens a web page or the login screen. Items are held by
 * reference and replaced through setItems or setData. Neither setter refreshes the list, so the
 * caller must notify the adapter after swapping data.
 */
package com.zenridor.www.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenridor.www.R
import com.zenridor.www.entity.response.IconTaskBean
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.ui.activity.CodeLoginActivity
import com.zenridor.www.ui.activity.InviteFriendWebActivity
import com.zenlelix.common.GlideApp
import com.zenlelix.user.UserInfoManager

class IconTaskAdapter(context:Context) : BaseAdapter() {
    var context: Context? = null
    /**
     * Null until data is set. getCount then reports 0, so getView and getItem are not reached for
     * a null list.
     */
    private var items: List<IconTaskBean>? = null

    init {
        this.context = context
    }

    fun getItems(): List<IconTaskBean>? {
        return items
    }

    fun setItems(items: List<IconTaskBean>?) {
        this.items = items
    }

    /**
     * Same effect as setItems, but it takes a non-null list.
     */
    fun setData(datas: List<IconTaskBean>) {
        items = datas
    }

    override fun getItem(position: Int): Any {
        return items!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var view = convertView
        // A null convertView means there is no recycled row: inflate one and cache its two views
        // in a ViewHolder stored as the tag. Otherwise reuse the cached holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.me_long_task, null)
            holder = ViewHolder()
            holder.title = view.findViewById<TextView>(R.id.tv_task_name)
            holder.icon = view.findViewById<ImageView>(R.id.iv_task_icon)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        val myItem: IconTaskBean = items!![position]
        holder.title.text = myItem.title
        // Placeholder and error both use the default head image, so a row shows either the loaded
        // icon or that image even when the URL is missing or fails.
        GlideApp.with(context!!)
            .load(myItem.iconUrl)
            .dontAnimate()
            .error(R.drawable.ic_default_head)
            .placeholder(R.drawable.ic_default_head)
            .diskCacheStrategy(DiskCacheStrategy.NONE) // 不使用磁盘缓存
            .into(holder.icon)

        // The listener is replaced on every bind, so a recycled row opens its current item. Login
        // is checked when the row is clicked, not when it is bound.
        view!!.setOnClickListener {
            if (UserInfoManager.getInstance().isLogin()) {
                // Only a title exactly equal to this literal opens the invite screen, with just
                // the jump URL. Every other title opens the generic web screen with both title and
                // URL.
                if ("邀请好友" == myItem.title) {
                    var intent = Intent();
                    intent.setClass(context, InviteFriendWebActivity::class.java)
                    intent.putExtra(InviteFriendWebActivity.URL, myItem.jump)
                    context!!.startActivity(intent)
                } else {
                    var intent = Intent();
                    intent.setClass(context, BridgeWebActivity::class.java)
                    intent.putExtra(BridgeWebActivity.TITLE, myItem.title)
                    intent.putExtra(BridgeWebActivity.URL, myItem.jump)
                    context!!.startActivity(intent)
                }
            } else {
                context!!.startActivity(Intent(context, CodeLoginActivity::class.java))
            }

        }
        return view!!
    }

    inner class ViewHolder {
        lateinit var title: TextView
        lateinit var icon: ImageView
    }
}
