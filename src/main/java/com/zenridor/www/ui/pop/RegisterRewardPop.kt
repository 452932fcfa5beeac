/*
 * Shows a full-screen popup for a registration reward, with a title, content whose first three
 * characters are enlarged and coloured, and an explanation in an MTextView. setData fills these
 * views and returns the popup, so a caller can chain it into show. show toggles the popup between
 * shown and dismissed. The confirm button posts a RefreshMyTool event on the default EventBus and
 * then closes the popup, and the dismiss listener itself does nothing.
 */
package com.zenridor.www.ui.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.zenridor.www.R
import com.zenridor.www.entity.event.RefreshMyTool
import com.zenridor.www.entity.response.RegisterRewardBean
import com.zenridor.www.ui.view.MTextView

import org.greenrobot.eventbus.EventBus

class RegisterRewardPop(var context: Context) : PopupWindow.OnDismissListener {

    var mPopup: PopupWindow? = null
    var mTitle: TextView? = null
    var mContent: TextView? = null
    var mExplain: MTextView? = null
    var mView: View? = null

    init {
        mView = initView()
        mPopup = PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mPopup?.animationStyle = R.style.popwin_anim_style
        // Being focusable with a background drawable set lets the back key close the popup.
        mPopup?.isFocusable = true
        mPopup?.setBackgroundDrawable(BitmapDrawable())
        mPopup?.setOnDismissListener(this)
        mPopup?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private fun initView(): View {
        val mView = LayoutInflater.from(context).inflate(R.layout.pop_register_reward, null);
        mTitle = mView.findViewById(R.id.title)
        mContent = mView.findViewById(R.id.content)
        mExplain = mView.findViewById(R.id.explain)
        val mConfirm = mView.findViewById<TextView>(R.id.confirm)

        mConfirm.setOnClickListener {
            // The event is posted before the popup closes. Any RefreshMyTool subscriber on the
            // default bus receives it.
            EventBus.getDefault().post(RefreshMyTool())
            mPopup?.dismiss()
        }

        return mView
    }

    fun setData(data: RegisterRewardBean): RegisterRewardPop {
        mTitle!!.text = data.title
        val spannableString = SpannableString(data.content)
        // The span covers characters 0 to 3, so content must have at least three characters, or
        // setSpan throws an IndexOutOfBoundsException.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#fced6a")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The sp26 dimension is read in pixels, which matches AbsoluteSizeSpan's single-argument
        // constructor, since that constructor treats its size as pixels.
        spannableString.setSpan(AbsoluteSizeSpan( context.resources.getDimensionPixelSize(R.dimen.sp26)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mContent!!.text = spannableString
        // The colour and gravity are set before setMText is called with the explanation.
        mExplain!!.setTextColor(Color.parseColor("#ffffebd9"))
        mExplain!!.gravity = Gravity.CENTER
        mExplain!!.setMText(data.explain)
        return this
    }

    fun show() {
        // Calling show while the popup is visible dismisses it instead.
        if (mPopup?.isShowing as Boolean) {
            mPopup?.dismiss()
        } else {
            mPopup?.showAtLocation(mView, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * This listener is registered but does nothing, because the confirm button already dismisses
     * the popup itself.
     */
    override fun onDismiss() {

    }
}
