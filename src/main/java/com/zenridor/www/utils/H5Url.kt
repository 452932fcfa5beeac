package com.zenridor.www.utils

import android.net.Uri
import com.zenlelix.common.ServerConfig

/**
 * 存一下所有的H5 资源地址
 */
class H5Url {
    /**
     * All addresses are fixed the first time the companion is used. Later changes to ServerConfig
     * do not reach them. active and share_gift end open, so callers append the value, e.g. active
     * + "12".
     */
    companion object{
        private val ip = ServerConfig.H5_URL
        /**
         * Only poicy is built on this base instead of ip.
         */
        private val ip_policy = ServerConfig.H5_URL_POICY
        /**　　实名认证
         *
         */
        val real_name_certify = "${ip}#/authen"
        /**　　任务
         *
         */
        val task_url = "${ip}H5/ads/#/taskList"
        /**　　充值
         *
         */
        val recharge_url = "${ip}#/charge"
        /**　　提现
         *
         */
        val extract_url = "${ip}#/withdraw"
        /** 分享礼包
         *
         */
        val share_gift = "${ip}H5/gift/#/?"
        /** VIP
         *
         */
        val vip_url = "${ip}H5/vip/#/index"
        /** 购买
         *
         */
        val purchase = "${ip}#/purchase"
        /** 政策
         *
         */
        val poicy = "${ip_policy}user-service/user/config/getSecretPoicy"
        /**
         * 活动
         */
        val active = "${ip}active.html?Id="
        /**
         * 消息中心
         */
        val message = "${ip}message/message_page.html"

        /**
         * Whether url is on the same scheme, host and port as H5_URL: only such pages get the
         * user's token from a bridge.
         */
        fun isServerPage(url: String?): Boolean {
            if (url == null) return false
            val page = Uri.parse(url)
            val base = Uri.parse(ServerConfig.H5_URL)
            // A base URL without a host, such as an empty or relative H5_URL, never matches. Ports
            // compare as -1 when neither URL names one.
            return base.host != null &&
                    page.scheme.equals(base.scheme, true) &&
                    page.host.equals(base.host, true) &&
                    page.port == base.port
        }

    }
}
