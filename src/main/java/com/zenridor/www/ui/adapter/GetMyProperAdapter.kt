/*
 * Binds wallet entries to rows through BaseQuickAdapter, which calls convert for each shown item
 * with its view helper. A tap on a row opens MyPropertyItemActivity with the row's position.
 */
package com.zenridor.www.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenridor.www.R
import com.zenridor.www.entity.response.GetWalletBean
import com.zenridor.www.ui.activity.MyPropertyItemActivity
import com.zenlelix.util.GlideUtils
import com.zenlelix.util.MoneyUtil

class GetMyProperAdapter(data: List<GetWalletBean.ListBean>) : BaseQuickAdapter<GetWalletBean.ListBean, BaseViewHolder>(R.layout.item_my_property_list, data) {
    protected override fun convert(helper: BaseViewHolder?, item: GetWalletBean.ListBean?) {
        helper!!
        item!!
        // A null or empty amount shows "0.00000000". A null or empty value shows "≈ ¥ 0.00";
        // otherwise the row shows "≈¥" followed by the formatted value.
        helper.setText(R.id.tv_item_balance, if (item.amount == null || item.amount.length == 0) "0.00000000" else MoneyUtil.formatMoneyEight(item.amount))
        helper.setText(R.id.tv_item_chanbie, if (item.value == null || item.value.length == 0) "≈ ¥ 0.00" else "≈" + "¥" + MoneyUtil.formatMoney(item.value))
        helper.setText(R.id.tv_coinName, item.coinName)
        // Only coinId 3 forces the icon visible and falls back to a local drawable when img is
        // empty. Every other coin always loads img.
        when (item.coinId) {
            3 -> {
                helper.setVisible(R.id.iv_icon, true)
                if (item.img.length > 0)
                    GlideUtils.displayCircleImg(mContext, item.img, helper.getView<ImageView>(R.id.iv_icon))
                else helper.setImageResource(R.id.iv_icon, R.drawable.ic_sign_record_black)
            }
            else -> GlideUtils.displayCircleImg(mContext, item.img, helper.getView<ImageView>(R.id.iv_icon))
        }

        helper.itemView.setOnClickListener {
            val intent = Intent(mContext, MyPropertyItemActivity::class.java)
            // adapterPosition is read when the row is tapped, so it gives the row's current place
            // in the list.
            intent.putExtra("position", helper.adapterPosition);
            mContext.startActivity(intent)
        }
    }
}
