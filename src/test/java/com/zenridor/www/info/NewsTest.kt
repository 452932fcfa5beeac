/*
 * Covers the articles list of the info tab: the pinned first article, paging, and opening an
 * article in NewsWebActivity, whose toolbar share popup reacts to which share package is
 * installed. Only the WeChat package is installed, so the QQ button is refused while the WeChat
 * one goes through and closes the popup.
 */
package com.zenridor.www.info

import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.zenridor.www.R
import com.zenridor.www.ui.activity.NewsWebActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class NewsTest : InfoTestBase() {

    @Test
    fun articlesPageAndOneOpensAndShares() {
        install("com.tencent.mm")
        val a = mainOn { it.tv_tab_info }
        a.findViewById<View>(R.id.ll_news).performClick()
        val rv = a.findViewById<RecyclerView>(R.id.rl_news)
        waitUntil("first page") { rv.adapter?.itemCount == 10 }
        settle(300)
        // the pinned article leads, marked by the pin image
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val title = first.findViewById<TextView>(R.id.title).text
        // The pin is an ImageSpan over the title's first character, and exactly one is expected
        // there.
        assertEquals(1, (title as Spanned).getSpans(0, 1, ImageSpan::class.java).size)

        // One more page brings 14 rows, and 13 is the last position.
        assertEquals(13, loadMore(rv, 14))

        // the first article opens on its page, whose toolbar share goes out through WeChat
        rv.scrollToPosition(0)
        settle(300)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The click only records the intent; the web activity is then built from that intent by
        // hand.
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(NewsWebActivity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(NewsWebActivity::class.java, intent).setup().get()
        val url = shadowOf(web.findViewById<WebView>(R.id.bwv_news)).lastLoadedUrl
        // The URL uses the local test server's port, so it leads to article 101's page on that
        // server.
        assertEquals("http://127.0.0.1:${server.port()}/news/101.html", url)
        web.findViewById<View>(R.id.iv_setting).performClick()
        settle(200)
        val pop = latestPopup()!!
        assertTrue(pop.isShowing)
        pop.contentView.findViewById<View>(R.id.qq).performClick()
        // QQ is not installed, so after the refusal toast the popup is still showing.
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast())
        assertTrue(pop.isShowing)
        pop.contentView.findViewById<View>(R.id.wechat).performClick()
        // WeChat is installed, so its share closes the popup.
        assertFalse(pop.isShowing)
    }
}
