/*
 * Shows news items in a RecyclerView. Each row holder binds a title (with a pinned icon for topped
 * items), the source, a reformatted creation time and a cover image, and forwards clicks to a
 * callback. The adapter keeps its own copy of the rows: setListData appends to it and clear
 * empties it. Neither method notifies the RecyclerView, so callers must do so. The click callback
 * is handed to each holder when the holder is created.
 */
package com.zenridor.www.ui.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zenridor.www.R
import com.zenridor.www.entity.response.NewsDataBean
import com.zenlelix.roundimageview.RoundedImageView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class NewsAdapter constructor(data: List<NewsDataBean>, itemClickListener: (NewsDataBean) -> Unit) :
    RecyclerView.Adapter<NewsAdapter.ItemViewHolder>() {
    var data: MutableList<NewsDataBean> = ArrayList()
    /**
     * Each holder captures this value when it is created, so reassigning it later only affects
     * holders created afterwards. bind invokes it with !!, so a null value makes clicks throw.
     */
    var itemClickListener: ((NewsDataBean) -> Unit)? = null

    init {
        this.itemClickListener = itemClickListener
        this.data.addAll(data)
    }

    fun setListData(data: List<NewsDataBean>) {
        this.data.addAll(data)
    }

    fun clear() {
        data.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_news, parent, false)
        return ItemViewHolder(view, itemClickListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ItemViewHolder constructor(view: View, itemClickListener: ((NewsDataBean) -> Unit)?) :
        RecyclerView.ViewHolder(view) {
        val view = view
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.img_info_moren)//图片加载出来前，显示的图片
            .fallback(R.drawable.img_info_moren) //url为空的时候,显示的图片
            .error(R.drawable.img_info_moren)//图片加载失败后，显示的图片
        /**
         * createTime must match this pattern, including milliseconds. parse uses the default
         * locale and time zone and throws ParseException on any other shape.
         */
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")//解析日期转换的类型
        /**
         * hh is the 1-12 hour, so 13:05 prints as "01:05 PM" and 12:30 prints as "12:30 PM".
         */
        val simpleDateFormat = SimpleDateFormat(
            "hh:mm aa, yyyy.MM.dd",
            Locale.ENGLISH
        )
        val itemClickListener = itemClickListener

        @SuppressLint("SetTextI18n", "CheckResult")
        fun bind(data: NewsDataBean) {
            // Only isTopped == 1 counts as pinned, and any other value renders the plain title.
            if (data.isTopped == 1) {
                val drawable: Drawable = view.context.resources.getDrawable(R.drawable.ic_roofplacement)
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(
                    0,
                    0,
                    view.context.resources.getDimensionPixelSize(R.dimen.dp35),
                    view.context.resources.getDimensionPixelSize(R.dimen.dp15)
                )
                var imgSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                // The three leading spaces give the span something to replace. Span 0..1 swaps the
                // first space for the pin drawable, and the other two spaces separate it from the
                // title.
                var spannableString = SpannableString("   " + data.title)
                spannableString.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.findViewById<TextView>(R.id.title).text = spannableString
            } else {
                view.findViewById<TextView>(R.id.title).text = data.title
            }
            view.findViewById<TextView>(R.id.source).text = data.source
            // Parses createTime with format and reprints it with simpleDateFormat in English, time
            // first and then date.
            view.findViewById<TextView>(R.id.time).text = "" + simpleDateFormat.format(format.parse(data.createTime))
            Glide.with(view.context)
                .load(data.cover)
                .apply(options)
                .into(view.findViewById<RoundedImageView>(R.id.news_pic))
            view.setOnClickListener {
                itemClickListener!!.invoke(data)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(data[position])
    }
}
