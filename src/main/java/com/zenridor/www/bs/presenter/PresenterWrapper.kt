/*
 * Base presenter that gives subclasses a MainApi service built by NetClient from the same context
 * passed to BasePresenter.
 */
package com.zenridor.www.bs.presenter

import android.content.Context

import com.zenridor.www.MainApi
import com.zenlelix.base.BasePresenter
import com.zenlelix.base.BaseView
import com.zenlelix.net.NetClient

open class PresenterWrapper<V : BaseView> constructor(context: Context, v:V) : BasePresenter<V>(context, v){
    protected var mService: MainApi = NetClient.getInstance(MainApi::class.java, context)
}
