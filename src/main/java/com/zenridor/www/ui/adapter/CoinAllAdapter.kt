/*
 * Shows one row per market coin and opens CoinDetailActivity with the row's symbol when the row is
 * tapped. notifyDatas replaces the list and redraws it, while setItems only swaps the reference,
 * so a caller using setItems must trigger a refresh itself. ItemViewHolder.bind draws each row and
 * picks the price format and the change badge's background from the item's values.
 */
package com.zenridor.www.ui.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zenridor.www.R
import com.zenridor.www.entity.response.CoinMarket
import com.zenridor.www.ui.activity.CoinDetailActivity
import com.zenlelix.util.MoneyUtil

class CoinAllAdapter : RecyclerView.Adapter<CoinAllAdapter.ItemViewHolder>() {

    private var items: List<CoinMarket>? = null
    fun getItems(): List<CoinMarket>? {
        return items
    }

    fun setItems(items: List<CoinMarket>?) {
        this.items = items
    }

    /**
     * 刷新数据
     */
    fun notifyDatas(datas: List<CoinMarket>) {
        items = datas
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_market_coin,
                parent,
                false
        )
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder's !! is reached only after a
        // non-null list has been set.
        return if (items == null) 0 else items!!.size
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.bind(position, items!!.get(position))
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Glide shows the placeholder drawable when the logo is null (fallback) or the load fails
         * (error), and keeps every form of the image in its disk cache.
         */
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).
                fallback(R.drawable.img_info_moren).
                error(R.drawable.img_info_moren)
        fun bind(position: Int, item: CoinMarket) {
            itemView.findViewById<TextView>(R.id.tv_coin).text = item.symbol
            // Prices above 1 use formatDecimal2; anything at or below 1, such as exactly 1 or
            // 0.0004, goes to formatDecimal6.
            if (item.presentPrice > 1){
                itemView.findViewById<TextView>(R.id.tv_cur_price).text = MoneyUtil.formatDecimal2(item.presentPrice)
            } else{
                itemView.findViewById<TextView>(R.id.tv_cur_price).text = MoneyUtil.formatDecimal6(item.presentPrice)
            }
            itemView.findViewById<TextView>(R.id.tv_price).text = itemView.context.resources.getString(R.string.dollar) + MoneyUtil.formatDecimal2(item.marketValue) + "亿"
            // A positive change picks one badge background; zero and negative changes share the
            // other.
            if (item.priceLimit > 0){
                itemView.findViewById<TextView>(R.id.tv_limit).setBackgroundResource(R.drawable.shape_bg_corner3_1baa54)
            } else {
                itemView.findViewById<TextView>(R.id.tv_limit).setBackgroundResource(R.drawable.shape_bg_corner3_ee4652)
            }
            itemView.findViewById<TextView>(R.id.tv_limit).text = item.priceLimit.toString() + "%"
            Glide.with(itemView.context).load(item.logo).apply(options).into(itemView.findViewById<ImageView>(R.id.iv_icon))

            // The listener is set again on every bind, so a recycled row opens the symbol it now
            // shows rather than one bound earlier.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    val intent = Intent()
                    intent.setClass(itemView.context, CoinDetailActivity::class.java)
                    intent.putExtra(CoinDetailActivity.SYMBOL, item.symbol)
                    itemView.context.startActivity(intent)
                }
            })
        }

    }
}
