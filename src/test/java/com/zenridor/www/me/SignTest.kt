/*
 * Signs in from the 签到 gain tool, then checks that the server refuses a second sign-in on the same
 * day. Both tests expect a new user's tv_tool to read 100 and to rise by the weekday's award.
 */
package com.zenridor.www.me

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zenridor.www.R
import com.zenridor.www.ui.activity.SignActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import java.time.LocalDate

class SignTest : MeBase() {

    /**
     * dayOfWeek runs from 1 for Monday to 7 for Sunday, so the index is 0..6; on a Wednesday (3)
     * the award is 10.
     */
    private val award = intArrayOf(5, 5, 10, 10, 15, 15, 30)[LocalDate.now().dayOfWeek.value - 1]

    /** Gain tool "签到" opens SignActivity; signing pays the weekday's award, records it, and stays signed. */
    @Test
    fun signInFromTheGainTool() {
        logInAs()
        var sign = openTool("签到", SignActivity::class.java)
        val button = sign.findViewById<TextView>(R.id.sign)
        waitUntil("sign screen") { button.text == "签到" && sign.findViewById<TextView>(R.id.tv_tool).text == "100" }
        assertEquals(View.VISIBLE, sign.findViewById<View>(R.id.empty).visibility)
        // The same index picks the day cell, from tv1_1 on Monday to tv1_7 on Sunday.
        val day = listOf(R.id.tv1_1, R.id.tv1_2, R.id.tv1_3, R.id.tv1_4, R.id.tv1_5, R.id.tv1_6, R.id.tv1_7)[LocalDate.now().dayOfWeek.value - 1]
        assertEquals("+$award", sign.findViewById<TextView>(day).text.toString())

        button.performClick()
        val records = sign.findViewById<RecyclerView>(R.id.rv_record)
        val days = sign.findViewById<TextView>(R.id.continue_sign)
        waitUntil("signed") {
            // All three change only after the click's reply, so the test waits for all of them.
            records.adapter!!.itemCount == 1 && sign.findViewById<TextView>(R.id.tv_tool).text == "${100 + award}" && days.text == "已连续签到1天"
        }
        assertEquals("签到成功", latestToast())
        assertEquals("已签到", button.text.toString())
        assertFalse(button.isEnabled)
        assertEquals(View.VISIBLE, records.visibility)
        // Laid out so that row 0 exists as a child view.
        records.measure(0, 0); records.layout(0, 0, 1080, 2000)
        assertEquals("+$award", records.getChildAt(0).findViewById<TextView>(R.id.tools).text.toString())

        // A fresh screen must read the signed state back without any click.
        sign = Robolectric.buildActivity(SignActivity::class.java).setup().get()
        waitUntil("reopened") { sign.findViewById<TextView>(R.id.sign).text == "已签到" }
    }

    /** A second sign-in the same day is refused by the server: "签到失败", nothing more is paid. */
    @Test
    fun secondSignInIsRefused() {
        val token = logInAs().get("token").asString
        // Signs in straight through the server, so the screen opens already signed.
        call("user-service/signin/getSignIn", token = token)
        val sign = Robolectric.buildActivity(SignActivity::class.java).setup().get()
        waitUntil("signed state") { sign.findViewById<TextView>(R.id.sign).text == "已签到" }
        sign.findViewById<TextView>(R.id.sign).performClick()
        waitUntil("refused") { latestToast() == "签到失败" }
        // Still 100 plus one award: the refused click paid nothing.
        assertEquals("${100 + award}", sign.findViewById<TextView>(R.id.tv_tool).text.toString())
    }
}
