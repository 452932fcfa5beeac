/*
 * Shows each collected market coin as a list row with its symbol, percentage change and arrow,
 * dollar-prefixed price, logo and a small price line chart. notifyData replaces the whole list and
 * redraws every row, and getItemCount treats a null list as empty. onBindViewHolder passes one
 * CoinCollectDo to ItemViewHolder.bind, which fills the views, hands the history to setData for
 * the chart and sets a tap that opens CoinDetailActivity with the symbol.
 */
package com.zenridor.www.ui.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.zenridor.www.R
import com.zenridor.www.entity.response.CoinCollectDo
import com.zenridor.www.entity.response.HuoBiKData
import com.zenridor.www.ui.activity.CoinDetailActivity
import com.zenlelix.common.GlideApp

/**
 * 行情币种收藏
 */

class CoinCollectAdapter : RecyclerView.Adapter<CoinCollectAdapter.ItemViewHolder>() {

    /**
     * Null until notifyData is first called; the given list is stored as is, without being copied.
     */
    var items: List<CoinCollectDo>? = null
    fun notifyData(datas: List<CoinCollectDo>) {
        this.items = datas
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoinCollectAdapter.ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_coin_collect, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: CoinCollectAdapter.ItemViewHolder, position: Int) {
        // The !! does not fail in normal binding, because when items is null getItemCount returns
        // 0 and no row is bound.
        viewHolder.bind(items!![position])
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: CoinCollectDo) {
            val coinSymbol: TextView = itemView.findViewById(R.id.tv_coin_symbol)
            val limit: TextView = itemView.findViewById(R.id.tv_limit)
            val price: TextView = itemView.findViewById(R.id.tv_price)
            val logo: ImageView = itemView.findViewById(R.id.iv_coin_logo)
            val chart: LineChart = itemView.findViewById(R.id.chart)
            val limitIcon: ImageView = itemView.findViewById(R.id.iv_limit)

            coinSymbol.text = item.info.symbol

            if (item.info.priceLimit.toDouble() > 0) {
                limit.setTextColor(Color.parseColor("#1BAA54"))
                limitIcon.setImageResource(R.drawable.ic_caret_up)
            } else {
                limit.setTextColor(Color.parseColor("#EE4652"))
                limitIcon.setImageResource(R.drawable.ic_caret_down)
            }
            limit.text = "${item.info.priceLimit}%"
            price.text = "${itemView.context.resources.getString(R.string.dollar)} ${item.info.price}"
            // DiskCacheStrategy.NONE keeps the logo out of Glide's disk cache, so it is fetched
            // again whenever it is not in memory.
            GlideApp.with(itemView.context).load(item.info.logo).dontAnimate()
                    .error(R.drawable.ic_default_head)
                    .placeholder(R.drawable.ic_default_head)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(logo)
            setData(chart, item.history, item.info)

            // The listener is set again on every bind so that it captures this row's item, not the
            // one a recycled view showed before.
            itemView.setOnClickListener {
                val intent = Intent()
                intent.setClass(itemView.context, CoinDetailActivity::class.java)
                intent.putExtra(CoinDetailActivity.SYMBOL, item.info.symbol)
                itemView.context.startActivity(intent)
            }
        }

        /**
         * Turns the chart into a bare sparkline with touch, zoom, legend, description and all axes
         * off, and redoes this on every bind.
         */
        private fun setData(chart: LineChart, kdatas: List<HuoBiKData>, kDataInfo: CoinCollectDo.Info) {
            chart.setBackgroundColor(Color.TRANSPARENT)
            chart.description.isEnabled = false
            chart.setTouchEnabled(false)
            chart.setDragEnabled(false)
            chart.setScaleEnabled(false)
            chart.setPinchZoom(false)
            chart.setDrawGridBackground(false)
            chart.setMaxHighlightDistance(300f)
            chart.legend.isEnabled = false
            chart.xAxis.isEnabled = false
            chart.axisLeft.isEnabled = false
            chart.axisRight.isEnabled = false

            val values = ArrayList<Entry>()
            // x is the index and y is presentPrice, so prices 1.5, 1.7 and 1.6 become (0,1.5),
            // (1,1.7) and (2,1.6). An empty history gives an empty data set.
            for (i in 0 until kdatas.size) {
                val price = kdatas[i].presentPrice
                values.add(Entry(i.toFloat(), price.toFloat()))
            }


            val set1 = LineDataSet(values, "")
            set1.mode = LineDataSet.Mode.CUBIC_BEZIER

            set1.cubicIntensity = 0.2f
            set1.setDrawFilled(true)
            set1.setDrawCircles(false)
            set1.lineWidth = 1.2f
            set1.circleRadius = 4f
            set1.setCircleColor(Color.WHITE)

            // With a base_color, the line takes that color and the fill fades from top to bottom:
            // the color at alpha 99, then alpha 3F, then transparent. Without one, the line is
            // black and no fill drawable is set.
            if (!TextUtils.isEmpty(kDataInfo.base_color)) {
                set1.color = Color.parseColor(kDataInfo.base_color)
                val gradientDa = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                        addAlpha(kDataInfo.base_color, "99"),
                        addAlpha(kDataInfo.base_color, "3F"),
                        Color.TRANSPARENT))
                set1.fillDrawable = gradientDa
            } else {
                set1.color = Color.BLACK
            }

            set1.setDrawHorizontalHighlightIndicator(false)
            // fill down to the bottom of the left axis
            set1.fillFormatter = IFillFormatter { _, _ ->
                return@IFillFormatter  chart.axisLeft.axisMinimum

            }

            val data = LineData(set1)
            data.setValueTextSize(9f)
            data.setDrawValues(false)

            chart.data = data
        }

        /**
         * Puts the alpha hex in front of the color digits, so color "#336699" with alpha "99"
         * becomes "#99336699", which Color.parseColor reads as ARGB.
         */
        private fun addAlpha(color: String, alpha: String): Int {
            val temp = color.replace("#", "")
            return Color.parseColor("#$alpha$temp")
        }
    }
}
