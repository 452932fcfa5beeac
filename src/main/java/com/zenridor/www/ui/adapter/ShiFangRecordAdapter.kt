/*
 * Binds each record entry to one row of item_all_record_list. The creation time is formatted into
 * R.id.time, the type code is mapped to a fixed Chinese label in R.id.recordType, and the amount
 * with its coin name goes into R.id.icon. All of this happens in convert, which BaseQuickAdapter
 * calls for each row it shows.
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

class ShiFangRecordAdapter(data: List<IconStatusRecordBean.ListBean>) :
    BaseQuickAdapter<IconStatusRecordBean.ListBean, BaseViewHolder>(R.layout.item_all_record_list, data){


    /**
     * Both helper and item are force-unwrapped, so a null from the base adapter throws here. Type
     * codes not listed in the when fall through to the else label.
     */
    override fun convert(helper: BaseViewHolder?, item: IconStatusRecordBean.ListBean?) {
        helper!!.setText(R.id.time,
            TimeUtil.formatDateToTime(item!!.createTime))
        when(item.type){
            "REWARD"-> helper.setText(R.id.recordType, "奖励")//奖励
            "W_BACK"-> helper.setText(R.id.recordType, "提币失败退回")//提币失败退回
            "SIGN_IN"->  helper.setText(R.id.recordType, "签到")//签到
            "DEMOLITION_PACKAGE"-> helper.setText(R.id.recordType, "拆礼包获得")//拆礼包获得
            "TH_INVITATION_AWARD"->  helper.setText(R.id.recordType, "二级邀请奖励")//二级邀请奖励
            "B"->  helper.setText(R.id.recordType, "购买")//购买
            "R"->  helper.setText(R.id.recordType, "充值")//充值
            "S"->  helper.setText(R.id.recordType, "出售")//出售
            "W"-> helper.setText(R.id.recordType, "提现")//提现
            "TRANSFER_IN"-> helper.setText(R.id.recordType, "内部转入")//内部转入
            "TRANSFER_OUT"->  helper.setText(R.id.recordType, "内部转出")//内部转出
            "LOCK_POSITION"-> helper.setText(R.id.recordType, "锁仓")//锁仓
            "BE_INVITATION_AWARD"->helper.setText(R.id.recordType, "一级邀请奖励")//一级邀请奖励
            "BE_INVITATION_AWARD"->helper.setText(R.id.recordType, "邀请奖励")//邀请奖励
            "SOLUTION_WAREHOUSE"->helper.setText(R.id.recordType, "锁仓释放")//锁仓释放
            "INVITATION_AWARD"->helper.setText(R.id.recordType, "注册奖励")//注册奖励
            "SHARED_MINING"->helper.setText(R.id.recordType, "分享奖励")//分享奖励
            "ADVERTISING_AWARD"->helper.setText(R.id.recordType, "广告奖励")//广告奖励
            "TOOL_TRANS_F"->helper.setText(R.id.recordType, "兑换糖果")//兑换糖果
            "CHARGE"->helper.setText(R.id.recordType, "云挖矿产出")//云挖矿产出
            else -> helper.setText(R.id.recordType, "其他奖励")
        }

        // When the string form of account is empty, the row shows the literal zero with eight
        // decimals and no coin name. Otherwise change is converted to Double, formatted by
        // MoneyUtil.formatMoneyEight, and coinName is appended with no separator.
        helper.setText(R.id.icon,if(item.account.toString().isEmpty()){
            "0.00000000"
           }else{
            MoneyUtil.formatMoneyEight(item.change.toDouble())+item.coinName
           })
        // The icon-type label is hidden on every row, so this adapter never shows it.
        var tvIconType = helper.getView<TextView>(R.id.tv_icon_type)
        tvIconType!!.visibility=View.GONE
    }
}
