/*
 * Renders one balance-change record per row of a BaseQuickAdapter list. convert maps the record's
 * type code to a Chinese label and prints the formatted change followed by the coin name. It shows
 * a plus marker for positive changes and a tag for locked or frozen statuses. Everything shown
 * comes from the item passed to convert.
 */
package com.zenridor.www.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenridor.www.R
import com.zenridor.www.entity.response.IconStatusRecordBean
import com.zenlelix.util.MoneyUtil
import com.zenlelix.util.TimeUtil

class LiuShuiRecordAdapter(data: List<IconStatusRecordBean.ListBean>) :
    BaseQuickAdapter<IconStatusRecordBean.ListBean, BaseViewHolder>(R.layout.item_all_record_list, data) {
    var isShowAdd = true

    override fun convert(helper: BaseViewHolder?, item: IconStatusRecordBean.ListBean?) {
        // The base class types both parameters as nullable. These lines assert them non-null so
        // the rest can use them directly, and they throw if either is null.
        helper!!
        item!!
        helper.setText(R.id.time, TimeUtil.formatDateToTime(item.createTime))
        // Unknown or null type codes fall to the else label, so an unlisted code shows the generic
        // reward text rather than a blank.
        when (item.type) {
            "TRANSFER_IN" -> helper.setText(R.id.recordType, "内部转入")
            "TRANSFER_OUT" -> helper.setText(R.id.recordType, "内部转出")
            "REWARD" -> helper.setText(R.id.recordType, "奖励")
            "SIGN_IN" -> helper.setText(R.id.recordType, "签到")
            "R" -> helper.setText(R.id.recordType, "充值")
            "W" -> helper.setText(R.id.recordType, "提现")
            "W_BACK" -> helper.setText(R.id.recordType, "提币失败退回")
            "B" -> helper.setText(R.id.recordType, "购买")
            "S" -> helper.setText(R.id.recordType, "出售")
            "DEMOLITION_PACKAGE" -> helper.setText(R.id.recordType, "拆礼包获得")
            "LOCK_POSITION" -> helper.setText(R.id.recordType, "锁仓")
            "SOLUTION_WAREHOUSE" -> helper.setText(R.id.recordType, "锁仓释放")
            "INVITATION_AWARD" -> helper.setText(R.id.recordType, "注册奖励")
            "SHARED_MINING" -> helper.setText(R.id.recordType, "分享奖励")
            "TOOL_TRANS_F" -> helper.setText(R.id.recordType, "兑换糖果")
            "ADVERTISING_AWARD" -> helper.setText(R.id.recordType, "广告奖励")
            "BE_INVITATION_AWARD" -> helper.setText(R.id.recordType, "一级邀请奖励")
            "BE_INVITATION_AWARD" -> helper.setText(R.id.recordType, "邀请奖励")
            "TH_INVITATION_AWARD" -> helper.setText(R.id.recordType, "二级邀请奖励")
            "CHARGE" -> helper.setText(R.id.recordType, "云挖矿产出")
            else -> helper.setText(R.id.recordType, "其他奖励")
        }
        var amout = ""
        if (("" + item.account).isEmpty()) {
            amout = "0.00000000"
        } else {
            // The formatted change is joined directly to the coin name, with no space between
            // them.
            amout = MoneyUtil.formatMoneyEight(item.changeStr) + item.coinName
        }
        helper.setText(R.id.icon, amout)
        // changeStr is parsed as a Double here, so a non-numeric value throws. Only a strictly
        // positive change shows the add marker, and zero or negative hides it. Both branches set
        // visibility because rows are recycled.
        if (item.changeStr.toDouble() > 0) {
            helper.setVisible(R.id.add, true)
        } else {
            helper.setVisible(R.id.add, false)
        }
        val tvIconType = helper.getView<TextView>(R.id.tv_icon_type)
        // Only LOCK_POSITION and F show the tag; other statuses hide it.
        when (item.status) {
            "LOCK_POSITION" -> {
                // Visibility is set in every branch, so a recycled row never keeps the tag from a
                // previous record.
                tvIconType.visibility = View.VISIBLE
                helper.setText(R.id.tv_icon_type, "锁仓")
            }
            "F" -> {
                tvIconType.visibility = View.VISIBLE
                helper.setText(R.id.tv_icon_type, "冻结")
            }
            else -> tvIconType.visibility = View.GONE
        }
    }
}
