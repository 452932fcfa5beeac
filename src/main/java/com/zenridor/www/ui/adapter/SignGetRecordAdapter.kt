/*
 * Fills each sign-in record row of item_sign_record_list with its formatted creation time and its
 * change amount, shown as a plus-prefixed value.
 */
package com.zenridor.www.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenridor.www.R
import com.zenridor.www.entity.response.SignRecordBean
import com.zenlelix.util.MoneyUtil
import com.zenlelix.util.TimeUtil

/**
 * Description：签到记录
 */
class SignGetRecordAdapter(data: List<SignRecordBean.ListBean>) :
    BaseQuickAdapter<SignRecordBean.ListBean, BaseViewHolder>(R.layout.item_sign_record_list, data){


    override fun convert(helper: BaseViewHolder?, item: SignRecordBean.ListBean?) {
        helper!!.setText(R.id.time,
            TimeUtil.formatDateToTime(item!!.createTime))

        // The plus sign is always added before MoneyUtil.formatIntger's output, whatever the sign
        // of change.
        helper.setText(R.id.tools, "+" + MoneyUtil.formatIntger(item.change.toString()))
    }
}
