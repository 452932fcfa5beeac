/*
 * Lists candy earn records, appending each batch passed to notifyData and binding every row
 * through ItemViewHolder with the label map set by setItemMap. That map must be set before the
 * first row is created, because onCreateViewHolder passes it with !! and throws
 * NullPointerException otherwise.
 */
package com.zenridor.www.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenridor.www.R
import com.zenridor.www.entity.response.CandyTotalEarnDo
import com.zenlelix.util.TimeUtil

class CandyListAdapter : RecyclerView.Adapter<CandyListAdapter.ItemViewHolder>(){
    var itemName: Map<String,String>? = null
    var items = mutableListOf<CandyTotalEarnDo.CandyItem>()

    fun setItemMap(map: Map<String,String>){
        this.itemName = map
    }

    /**
     * Appends rather than replaces, so passing the same batch twice shows its rows twice.
     */
    fun notifyData(list: List<CandyTotalEarnDo.CandyItem>){
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_candy_earn,
                parent,
                false
        )
        return ItemViewHolder(view,itemName!!)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, pos: Int) {
        viewHolder.bind(items.get(pos))
    }

    /**
     * Keeps the map it was created with; a later setItemMap call does not reach holders that
     * already exist.
     */
    class ItemViewHolder(itemView: View,var itemName: Map<String,String>): RecyclerView.ViewHolder(itemView) {
        fun bind(item: CandyTotalEarnDo.CandyItem){
            // Business codes missing from the map are shown as the raw code.
            if (itemName.containsKey(item.business)){
                itemView.findViewById<TextView>(R.id.name).text = itemName.get(item.business)
            } else {
                itemView.findViewById<TextView>(R.id.name).text = item.business
            }
            itemView.findViewById<TextView>(R.id.time).text = TimeUtil.formatDateToTime(item.createTime)
            // Only positive amounts get a prefix: 5 shows "+5", -3 already carries its sign as
            // "-3", and 0 shows "0".
            if (item.changeAmount > 0){
                itemView.findViewById<TextView>(R.id.number).text = "+"+item.changeAmount
            } else{
                itemView.findViewById<TextView>(R.id.number).text = item.changeAmount.toString()
            }
            itemView.findViewById<TextView>(R.id.earn_name).text = item.coinName
        }
    }


}
