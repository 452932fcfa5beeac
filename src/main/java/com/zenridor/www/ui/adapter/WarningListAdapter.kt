/*
 * Shows a list of WarningBean rows, each with a logo, message, time, an on/off switch and a delete
 * button, and reports switch and delete actions to one registered OnItemChangeListener. Data
 * arrives only through notifyData, which swaps the whole list and redraws. onBindViewHolder hands
 * each row to ItemViewHolder.bind, which sets the views from the item's status and rewires the
 * row's listeners. The adapter never edits its list itself, so the listener's owner must push a
 * new list after a deletion or switch change for the rows to reflect it.
 */
package com.zenridor.www.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenridor.www.R
import com.zenridor.www.entity.response.WarningBean
import com.zenlelix.common.GlideApp

class WarningListAdapter() : RecyclerView.Adapter<WarningListAdapter.ItemViewHolder>() {

    /**
     * Stays null until notifyData is called. getItemCount and onBindViewHolder unwrap it with !!,
     * so notifyData must run before the RecyclerView asks for items.
     */
    var items: List<WarningBean>? = null
    var mListener: OnItemChangeListener? = null

    fun notifyData(datas: List<WarningBean>) {
        items = datas
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_early_warning, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items!![position])
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: WarningBean) {
            // DiskCacheStrategy.NONE skips the disk cache, so each bind loads the logo again
            // unless Glide's memory cache holds it. ic_default_head is shown both while loading
            // and on failure.
            val requestBuilder = GlideApp.with(itemView.context)
                .load(item.logo)
                .dontAnimate()
                .error(R.drawable.ic_default_head)  //异常时候显示的图片
                .placeholder(R.drawable.ic_default_head)//加载成功前显示的图片
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            requestBuilder.into(itemView.findViewById<ImageView>(R.id.iv_icon))

            itemView.findViewById<TextView>(R.id.tv_message)?.let {
                it.text = item.message
            }
            itemView.findViewById<TextView>(R.id.tv_time)?.let {
                it.text = item.time
            }

            // The previous row's listener is dropped before the switch is set for this row.
            itemView.findViewById<Switch>(R.id.switch1)?.setOnCheckedChangeListener(null)
            // Status 0 means enabled: the switch is on and the text uses full-strength colors. Any
            // other status turns the switch off and uses the _50 colors.
            if (item.status == 0) {
                itemView.findViewById<Switch>(R.id.switch1)?.let {
                    it.isChecked = true
                }
                itemView.findViewById<TextView>(R.id.tv_message)?.let {
                    it.setTextColor(itemView.context.resources.getColor(R.color.colorDefaultText))
                }
                itemView.findViewById<TextView>(R.id.tv_time)?.let {
                    it.setTextColor(itemView.context.resources.getColor(R.color.colorHintText))
                }
            } else {
                itemView.findViewById<Switch>(R.id.switch1)?.let {
                    it.isChecked = false
                }
                itemView.findViewById<TextView>(R.id.tv_message)?.let {
                    it.setTextColor(itemView.context.resources.getColor(R.color.colorDefaultText_50))
                }
                itemView.findViewById<TextView>(R.id.tv_time)?.let {
                    it.setTextColor(itemView.context.resources.getColor(R.color.colorHintText_50))
                }
            }

            //Handle check change.
            itemView.findViewById<Switch>(R.id.switch1)?.setOnCheckedChangeListener { _, isChecked ->
                if (mListener != null) mListener!!.onItemSwitch(isChecked)
                if (isChecked) {
                    itemView.findViewById<TextView>(R.id.tv_message)?.setTextColor(itemView.context.resources.getColor(R.color.colorDefaultText))
                    itemView.findViewById<TextView>(R.id.tv_time)?.setTextColor(itemView.context.resources.getColor(R.color.colorHintText))
                } else {
                    itemView.findViewById<TextView>(R.id.tv_message)?.setTextColor(itemView.context.resources.getColor(R.color.colorDefaultText_50))
                    itemView.findViewById<TextView>(R.id.tv_time)?.setTextColor(itemView.context.resources.getColor(R.color.colorHintText_50))
                }
            }

            // Reports the row's id for deletion; the row stays until a new list is set through
            // notifyData.
            itemView.findViewById<Button>(R.id.delete)?.setOnClickListener {
                if (mListener != null) mListener!!.onItemDeleted(item.id)
            }
        }
    }

    fun setItemChangeListener(listener: OnItemChangeListener) {
        mListener = listener
    }

    interface OnItemChangeListener {
        fun onItemDeleted(id: Int)

        fun onItemSwitch(checked: Boolean)
    }
}
