/*
 * Drives the news-flash list on the info tab end to end through Robolectric: paging, day headers,
 * expanding a row, pull-to-refresh, and sharing a flash as an image card whose QR code is decoded
 * back to the user's invite link. Both tests lean on InfoTestBase helpers for installing packages,
 * logging in, opening the main screen on a tab, waiting on conditions, letting time pass, dragging
 * and finding the newest popup. Reward checks depend on order: the share card is captured first,
 * and a reward counts only when a different popup later becomes the newest.
 */
package com.zenridor.www.info

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zenlelix.user.UserInfoManager
import com.zenridor.www.R
import com.zenridor.www.ui.adapter.NewsFlashAdapter
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class NewsFlashTest : InfoTestBase() {

    /**
     * Copies the bitmap's pixels row by row into one array (the stride equals the width), turns
     * them into luminance, binarises that and reads the QR payload; a bitmap with no readable code
     * makes the ZXing decode throw, which fails the test.
     */
    private fun decodeQr(b: Bitmap): String {
        val px = IntArray(b.width * b.height)
        b.getPixels(px, 0, b.width, 0, 0, b.width, b.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, px)))).text
    }

    /**
     * The package is installed and a fresh user logged in before the screen opens, so the share at
     * the end can succeed and be rewarded.
     */
    @Test
    fun flashesPageByDayExpandAndShareAsImageWithReward() {
        install("com.tencent.mm")
        logInNewUser("15614140001")
        val a = mainOn { it.tv_tab_info }
        val rv = a.findViewById<RecyclerView>(R.id.rl_newsflash)
        // Exactly ten rows make one page, which the load-more and refresh checks below also
        // assume.
        waitUntil("first page") { rv.adapter?.itemCount == 10 }
        settle(300)
        // newest first: flash 2001 about BTC with its market row; a tap on the text expands it
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ll_market).visibility)
        assertEquals("BTC", first.findViewById<TextView>(R.id.coinSymbol).text.toString())
        assertEquals("2.35%", first.findViewById<TextView>(R.id.coinRatio).text.toString())
        val content = first.findViewById<TextView>(R.id.content)
        content.performClick()
        // Collapsed rows keep four lines, as the loop below checks; an expanded one is allowed
        // 100.
        assertEquals(100, content.maxLines)

        // load more: at the end of the list, a pull up appends the second page, which scrolls into view
        assertEquals(19, loadMore(rv, 20))
        val lm = rv.layoutManager as LinearLayoutManager

        // a day header sits above the first flash of each day, and only there
        val data = (rv.adapter as NewsFlashAdapter).data
        var headers = 0
        val green = a.resources.getColor(R.color.colorBootomGreen)
        // Each row is scrolled in and laid out before its decoration is read, because
        // findViewHolderForAdapterPosition gives null for a row that is not attached.
        for (i in 0 until 20) {
            rv.scrollToPosition(i)
            settle(50)
            val top = lm.getTopDecorationHeight(rv.findViewHolderForAdapterPosition(i)!!.itemView)
            // Compares the first ten characters of pubTime, the part that decides the day, and
            // position 0 always opens a day; if flashes 4 and 5 share those characters, row 5 must
            // have a top decoration height of 0.
            val newDay = i == 0 || data[i].pubTime.substring(0, 10) != data[i - 1].pubTime.substring(0, 10)
            // a reused row shows its own flash: green time only if important, and collapsed
            val row = rv.findViewHolderForAdapterPosition(i)!!.itemView
            // The checks run after scrolling, so recycled holders are covered: the expansion of
            // row 0 must not carry over into a reused view.
            assertEquals("time at $i", data[i].isType, row.findViewById<TextView>(R.id.time).currentTextColor == green)
            assertEquals("lines at $i", 4, row.findViewById<TextView>(R.id.content).maxLines)
            assertEquals("header at $i", newDay, top > 0)
            if (newDay) headers++
        }
        // At least two headers means the 20 rows span more than one day, so both header and
        // no-header rows are exercised.
        assertTrue(headers >= 2)

        // a pull down at the top reloads the first page only
        rv.scrollToPosition(0)
        settle(300)
        // Drags the list's parent 800 px downward from the top; the count going back to 10 shows
        // the list was replaced by the first page, not appended to.
        drag(rv.parent as View, 0f, 800f)
        waitUntil("refresh") { rv.adapter!!.itemCount == 10 }
        settle(300)

        // share flash 2001 as an image: the card carries the user's invite link as a QR code
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.invite).performClick()
        settle(300)
        val pop = latestPopup()!!
        assertTrue(pop.isShowing)
        val qr = (pop.contentView.findViewById<ImageView>(R.id.qrImage).drawable as BitmapDrawable).bitmap
        // The QR is decoded from the bitmap actually shown and must equal the invite URL that
        // UserInfoManager holds for the logged-in user.
        assertEquals(UserInfoManager.getInstance().userInfo.inviteUrl, decodeQr(qr))
        pop.contentView.findViewById<View>(R.id.wechat).performClick()
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        // The reward shows up as a new popup replacing the share card as the latest one, and it
        // must be showing.
        waitUntil("reward pop") { latestPopup() !== pop && latestPopup()!!.isShowing }
    }

    /** Opens flash 2002's share card on the info tab already showing, taps WeChat; the share card. */
    private fun shareSecond(rv: RecyclerView): PopupWindow {
        // Position 1 is used, so the caller must already have the first page loaded and laid out.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.invite).performClick()
        settle(300)
        val pop = latestPopup()!!
        pop.contentView.findViewById<View>(R.id.wechat).performClick()
        return pop
    }

    @Test
    fun shareNeedsWechatAndOnlyALoggedInUsersFirstShareIsRewarded() {
        val a = mainOn { it.tv_tab_info }
        val rv = a.findViewById<RecyclerView>(R.id.rl_newsflash)
        waitUntil("first page") { rv.adapter?.itemCount == 10 }
        settle(300)
        // No package is installed yet, so the share is refused with a toast and the card stays
        // open; it is dismissed by hand before the next round.
        var pop = shareSecond(rv)
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertTrue(pop.isShowing)
        pop.dismiss()

        install("com.tencent.mm")
        // logged out: no reward; logged in: the first share only
        for ((loggedIn, rewarded) in listOf(false to false, true to true, true to false)) {
            // Each pair is (logged in, rewarded): one round logged out, then the same logged-in
            // user twice, since the login happens only once, so only the second round's share is
            // that user's first.
            if (loggedIn && !UserInfoManager.getInstance().isLogin) logInNewUser("15614140002")
            // The number of shareNews requests served before this share lets waitForReply wait for
            // this share's own reply.
            val shares = server.served("/capital/shareserial/shareNews")
            pop = shareSecond(rv)
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
            if (rewarded) {
                waitUntil("reward pop") { latestPopup() !== pop }
            } else {
                // With no reward, the share's server reply must still be handled, and afterwards
                // the share card is still the newest popup.
                waitForReply("/capital/shareserial/shareNews", shares)
                assertTrue(latestPopup() === pop)
            }
        }
    }
}
