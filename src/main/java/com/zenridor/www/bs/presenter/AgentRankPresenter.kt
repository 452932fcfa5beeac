/*
 * Implements the agent contract by passing a new, default UserInfo to the view synchronously when
 * getAgentAnalysis is called.
 */
package com.zenridor.www.bs.presenter

import android.content.Context

import com.zenridor.www.bs.contract.AgentDetailContract
import com.zenlelix.base.BasePresenter
import com.zenlelix.user.UserInfo

class AgentRankPresenter constructor(context: Context, view: AgentDetailContract.View) : BasePresenter<AgentDetailContract.View>(context, view), AgentDetailContract.Presenter {

    override fun getAgentAnalysis(id: String) {
        val userInfo = UserInfo()
        // Throws NullPointerException if mView is null when this runs.
        mView!!.onAgentListSuccess(userInfo)
    }
}
