/*
 * Feeds news-flash items to a RecyclerView. Each row is a NewsFlashItemView built in code and
 * filled through its setData. The adapter keeps its own list: setListData appends to it and clear
 * empties it. Neither method notifies the RecyclerView.
 */
package com.zenridor.www.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.zenridor.www.entity.response.NewsFlashItemBean
import com.zenridor.www.ui.widget.NewsFlashItemView

import java.util.ArrayList

class NewsFlashAdapter constructor(data: List<NewsFlashItemBean>) :
    RecyclerView.Adapter<NewsFlashAdapter.ItemViewHoleder>() {
    var data: MutableList<NewsFlashItemBean> = ArrayList()

    init {
        this.data.addAll(data)
    }

    fun setListData(data: List<NewsFlashItemBean>) {
        this.data.addAll(data)
    }

    fun clear() {
        data.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHoleder {
        // No layout is inflated; the view is built directly with the parent's context.
        return ItemViewHoleder(NewsFlashItemView(parent.context))
    }

    override fun getItemCount(): Int {
        return if (data !== null) data.size else 0
    }

    class ItemViewHoleder constructor(view: NewsFlashItemView) : RecyclerView.ViewHolder(view) {
        val view = view
        fun bind(data: NewsFlashItemBean) {
            view.setData(data)
        }
    }

    override fun onBindViewHolder(viewHoleder: ItemViewHoleder, position: Int) {
        viewHoleder.bind(data[position])
    }

}
