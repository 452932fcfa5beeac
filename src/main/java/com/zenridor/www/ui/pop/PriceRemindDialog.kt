/*
 * Shows a bottom dialog, sized to the full display, where a price is picked on a RulerView for a
 * price reminder. setPrice stores the starting price in currentValue and sets the ruler's range,
 * position and price label. Each ruler change rewrites the label and highlights the left or the
 * right indicator pair, depending on whether the new value is below currentValue. The
 * create-warning button parses the label back to an Int, hands it to the OnNumListener if one is
 * set, and closes the dialog.
 */
package com.zenridor.www.ui.pop

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zenridor.www.R
import com.zenridor.www.ui.widget.RulerView

class PriceRemindDialog(context: Context) : Dialog(context, R.style.FullWindowDialog) {

    private var mOnNumListener: OnNumListener? = null
    /**
     * This is the baseline the ruler is compared against. It stays 0 until setPrice is called, so
     * before that no value counts as lower and the right pair stays highlighted.
     */
    var currentValue = 0

    init {
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_price_remind, null)
        // Zeroing the decor view's padding lets the content reach the screen edges.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val display = window!!.windowManager.defaultDisplay
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        // Taking the width and height from the display makes the dialog fill the whole screen
        // while it is anchored to the bottom.
        lp.width = display.width
        lp.height = display.height
        window!!.attributes = lp

        // The content is set on the window before initView, because the findViewById calls there
        // look up views in this content.
        window!!.setContentView(view)

        initView()
    }

    private fun initView() {
        findViewById<RulerView>(R.id.ruler)?.setScrollingListener(object : RulerView.OnRulerViewScrollListener {
            override fun onChanged(rulerView: RulerView?, oldValue: Int, newValue: Int) {
                // The label mirrors the ruler, and the create button reads the chosen price back
                // from this text.
                findViewById<TextView>(R.id.tv_price)?.text = "$newValue"
                // For example, with currentValue 100, a new value of 80 highlights the left pair,
                // and 120 or exactly 100 highlight the right pair.
                changeState(newValue < currentValue)
            }

            override fun onScrollingStarted(rulerView: RulerView?) {}

            override fun onScrollingFinished(rulerView: RulerView?) {}
        })

        findViewById<ImageView>(R.id.iv_cancel)?.setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_create_warning)?.setOnClickListener {
            mOnNumListener?.let {
                // The label only ever holds integer strings written by setPrice or the ruler
                // listener, so toInt parses it.
                it.onData(findViewById<TextView>(R.id.tv_price)?.text.toString().toInt())
            }
            dismiss()
        }

    }

    fun setPrice(value: Int) {
        currentValue = value
        // The ruler spans from 0 to twice the price in steps of 1. For example, setPrice(50) gives
        // a range of 0 to 100 starting at 50, and setPrice(0) gives a range of 0 to 0.
        findViewById<RulerView>(R.id.ruler)?.setScope(0, value * 2, 1)
        findViewById<RulerView>(R.id.ruler)?.setCurrentValue(value)
        findViewById<TextView>(R.id.tv_price).text = "$value"

    }

    fun setCreateWarningListener(listener: OnNumListener) {
        mOnNumListener = listener
    }

    /**
     * Exactly one side is drawn in text_green and the other in colorHintText, each as a text
     * colour on left1/right1 and a background on left2/right2.
     */
    private fun changeState(isLeft: Boolean) {
        if (isLeft) {
            findViewById<TextView>(R.id.left1)?.setTextColor(context.resources.getColor(R.color.text_green))
            findViewById<View>(R.id.left2)?.setBackgroundColor(context.resources.getColor(R.color.text_green))

            findViewById<TextView>(R.id.right1)?.setTextColor(context.resources.getColor(R.color.colorHintText))
            findViewById<View>(R.id.right2)?.setBackgroundColor(context.resources.getColor(R.color.colorHintText))
        } else {
            findViewById<TextView>(R.id.left1)?.setTextColor(context.resources.getColor(R.color.colorHintText))
            findViewById<View>(R.id.left2)?.setBackgroundColor(context.resources.getColor(R.color.colorHintText))

            findViewById<TextView>(R.id.right1)?.setTextColor(context.resources.getColor(R.color.text_green))
            findViewById<View>(R.id.right2)?.setBackgroundColor(context.resources.getColor(R.color.text_green))
        }

    }


    /**
     * This callback receives the price chosen on the ruler when the create-warning button is
     * tapped.
     */
    interface OnNumListener {
        fun onData(value: Int)
    }
}
