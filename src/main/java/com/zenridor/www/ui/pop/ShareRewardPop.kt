/*
 * Shows a full-screen popup, inflated from the share reward layout, anchored at the bottom of the
 * screen, and closes it two seconds later through a Handler. Each call to show toggles the popup:
 * it opens it if hidden and dismisses it if it is showing. setNum returns the same instance, so a
 * caller can chain it straight into show.
 */
package com.zenridor.www.ui.pop

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.zenridor.www.R

class ShareRewardPop(var context: Context) : PopupWindow.OnDismissListener {

    var mPopup: PopupWindow? = null
    var mView: View? = null

    var handler: Handler = object : Handler(){}

    init {
        mView = initView()
        mPopup = PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        mPopup!!.isFocusable = true
        // A background drawable on the PopupWindow lets a touch outside it or the back key dismiss
        // it on older platform versions.
        mPopup!!.setBackgroundDrawable(BitmapDrawable())
        mPopup!!.setOnDismissListener(this)
        mPopup!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    }


    private fun initView(): View {
        return LayoutInflater.from(context).inflate(R.layout.pop_share_reward, null)
    }


    override fun onDismiss() {

    }

    fun setNum(num: Double): ShareRewardPop {

        return this

    }

    fun show() {
        // mPopup is always assigned in init, so the cast to Boolean gets a real value here.
        if (mPopup?.isShowing as Boolean) {
            mPopup?.dismiss()
        } else {
            mPopup?.showAtLocation(mView, Gravity.BOTTOM, 0, 0)
            // Close automatically after two seconds; an earlier showing's timer is dropped
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ mPopup?.dismiss()}, 2000)
        }
    }

}
