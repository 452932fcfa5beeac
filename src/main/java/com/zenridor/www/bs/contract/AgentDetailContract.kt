/*
 * Pairs a view callback that receives a UserInfo with a presenter request that takes a string id.
 */
package com.zenridor.www.bs.contract

import com.zenlelix.base.BaseView
import com.zenlelix.base.IClear
import com.zenlelix.user.UserInfo

interface AgentDetailContract {

    interface View : BaseView {
        fun onAgentListSuccess(data : UserInfo)
    }

    interface Presenter : IClear {
        fun getAgentAnalysis(id: String)
    }
}
