/*
 * Walks the wallet screens reached from the Me tab: total assets, a coin's balance with paged
 * records and a release tab, recharge, the candy list, and pulls that the server refuses. Users
 * get invited friends so there is something to page through: the counts checked are 10 on page 1
 * and 11 after one load-more. Tests that start under an expired login through refusedScreen log in
 * again later in the same test.
 */
package com.zenridor.www.me

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenridor.www.R
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.ui.activity.CandyListActivity
import com.zenridor.www.ui.activity.MyPropertyItemActivity
import com.zenridor.www.ui.activity.MyTotalPropertyActivity
import com.zenridor.www.ui.activity.RechargeWebActivity
import com.zenridor.www.ui.activity.SignActivity
import com.zenlelix.user.UserInfoManager
import com.zenridor.www.ui.fragment.ShiFangRecordFragment
import com.zenridor.www.entity.event.RefreshIconEvent
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_candy_list.*
import kotlinx.android.synthetic.main.activity_my_property_item.*
import kotlinx.android.synthetic.main.activity_my_total_property.*
import kotlinx.android.synthetic.main.fragment_me.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class WalletTest : MeBase() {

    /** The screen opened with a login that has expired, once the server has refused all its calls. */
    private fun <T : Activity> refusedScreen(cls: Class<T>, phone: String): T {
        // The server does not accept this token, so each call the new screen makes is refused.
        logIn("""{"token":"expired-token","phone":"$phone","nickname":"n"}""")
        val screen = Robolectric.buildActivity(cls).setup().get()
        waitUntil("refusal") { latestToast() == "登录状态已失效，请重新登录！" }
        waitForReplies() // every refusal in, so none logs the next login out
        return screen
    }

    /** ll_myCandy → totals and coins → KBT's balance, its records paging, the empty release tab, recharge off and the real-name check. */
    @Test
    fun walletFromTheMeTab() {
        // Ten friends: a new user's 100 KBT plus 10 × 50 makes the 600 KBT checked below.
        logInWithFriends(10)
        val (main, me) = meTab()
        me.ll_myCandy.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(MyTotalPropertyActivity::class.java.name, started.component!!.className)
        val total = Robolectric.buildActivity(MyTotalPropertyActivity::class.java, started).setup().get()
        // Three coins, with KBT first and BTC second (see rechargeOpensTheCoinsPage).
        waitUntil("coins") { total.rv_coin.adapter!!.itemCount == 3 }
        assertEquals("账户总资产(CNY)", total.moneyType.text.toString())
        // 600 KBT at 0.35, the rate at which a new user's 100 KBT showed as ¥35.00: 600 × 0.35 =
        // 210.00.
        assertEquals("210.00", total.money.text.toString())
        total.rv_coin.measure(0, 0); total.rv_coin.layout(0, 0, 1080, 2000)
        total.rv_coin.getChildAt(0).performClick()

        val item = Robolectric.buildActivity(MyPropertyItemActivity::class.java, shadowOf(total).nextStartedActivity).setup().get()
        // KBT takes no deposits, so the button reads 暂不支持充币 and is disabled.
        waitUntil("coin") { item.tvType.text == "KBT" && item.recharge.text == "暂不支持充币" }
        assertEquals("600.00000000", item.iconPrice.text.toString())
        assertEquals("≈¥210.00", item.iconMoney.text.toString())
        assertFalse(item.recharge.isEnabled)
        // Only the shown record tab's fragment is attached, so fragments[0] is the records tab
        // here and the release tab after ll_sf.
        val book = item.supportFragmentManager.fragments[0].view!!
        val records = book.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("records") { records.adapter!!.itemCount == 10 }
        records.measure(0, 0); records.layout(0, 0, 1080, 2000)
        // Row 0 is one of the friends' 50 KBT invitation awards, shown to eight decimals.
        assertEquals("一级邀请奖励", records.getChildAt(0).findViewById<TextView>(R.id.recordType).text.toString())
        assertEquals("50.00000000KBT", records.getChildAt(0).findViewById<TextView>(R.id.icon).text.toString())
        loadMore(book.findViewById(R.id.refreshLayout))
        waitUntil("page 2") { records.adapter!!.itemCount == 11 }

        item.ll_sf.performClick()
        val release = item.supportFragmentManager.fragments[0].view!!
        waitUntil("release records") { release.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
        // back on the records tab, its new view starts again from the first page
        item.ll_ls.performClick()
        val again = item.supportFragmentManager.fragments[0].view!!.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("records again") { again.adapter!!.itemCount == 10 }

        // Withdrawing stops at a dialog, and its confirm button opens a BridgeWebActivity.
        item.extract.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("需要身份认证", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        dialog.findViewById<TextView>(R.id.tv_dialog_save).performClick()
        assertEquals("实名认证", shadowOf(item).nextStartedActivity.getStringExtra(BridgeWebActivity.TITLE))
    }

    /** A coin that takes deposits (BTC, second in the list) opens its recharge page with its coin id. */
    @Test
    fun rechargeOpensTheCoinsPage() {
        logInAs()
        // position 1 selects the second coin, BTC; with no extras the screen shows KBT.
        val intent = Intent().putExtra("position", 1)
        val item = Robolectric.buildActivity(MyPropertyItemActivity::class.java, intent).setup().get()
        waitUntil("coin") { item.tvType.text == "BTC" && item.recharge.text == "充币" }
        item.recharge.performClick()
        val page = shadowOf(item).nextStartedActivity
        assertEquals(RechargeWebActivity::class.java.name, page.component!!.className)
        assertEquals("1", page.getStringExtra("coinId"))
    }

    /** A records tab tapped while no balance has come (an expired login) only selects it; after a recharge's reload the tab shown stays alone. */
    @Test
    fun recordTabWithoutTheBalanceAndAfterAReload() {
        // This fixed 138 number keeps the login apart from the random 139 phones that register
        // makes.
        val refused = refusedScreen(MyPropertyItemActivity::class.java, "13800000298")
        refused.ll_sf.performClick()
        assertTrue(refused.supportFragmentManager.fragments.isEmpty())

        logInAs()
        val item = Robolectric.buildActivity(MyPropertyItemActivity::class.java).setup().get()
        waitUntil("coin") { item.tvType.text == "KBT" }
        item.ll_sf.performClick()
        val shown = item.supportFragmentManager.fragments.single()
        assertTrue(shown is ShiFangRecordFragment)
        // RefreshIconEvent on the default EventBus makes the screen reload, as after a recharge.
        // The wait compares by identity, so it ends only when that fragment instance is gone.
        EventBus.getDefault().post(RefreshIconEvent())
        waitUntil("reload") { item.supportFragmentManager.fragments.none { it === shown } }
        // The reload keeps the release tab that ll_sf chose rather than going back to records.
        assertTrue(item.supportFragmentManager.fragments.single() is ShiFangRecordFragment)
    }

    /** Pulls refused by the server (the session ended elsewhere) close their header or footer; logged in again, a pull-up asks for the same page. */
    @Test
    fun refusedPullsCloseAndThePageIsAskedForAgain() {
        // Eleven friends, so both the candy list and the records have a second page.
        val phone = logInWithFriends(11).get("phone").asString
        val total = Robolectric.buildActivity(MyTotalPropertyActivity::class.java).setup().get()
        val sign = Robolectric.buildActivity(SignActivity::class.java).setup().get()
        val candy = Robolectric.buildActivity(CandyListActivity::class.java).setup().get()
        val item = Robolectric.buildActivity(MyPropertyItemActivity::class.java).setup().get()
        waitUntil("first pages") { candy.recyclerview.adapter!!.itemCount == 10 && item.supportFragmentManager.fragments.isNotEmpty() }
        val book = item.supportFragmentManager.fragments[0].view!!
        val records = book.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("records") { records.adapter!!.itemCount == 10 }
        // pulls[0] and pulls[1] (total and sign) are refreshed below; pulls[2] and pulls[3] (candy
        // and records) are loaded more.
        val pulls = listOf(total, sign, candy).map { it.findViewById<SmartRefreshLayout>(R.id.refreshLayout) } + book.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Logs the session out on the server while the app keeps its token, so every pull below is
        // refused.
        http("user-service/user/logout", token = UserInfoManager.getInstance().token)
        refresh(pulls[0]); refresh(pulls[1]); loadMore(pulls[2]); loadMore(pulls[3])
        // A refused pull must still close its header or footer, or this wait never ends.
        waitUntil("refusals") { pulls.none { it.isRefreshing || it.isLoading } }
        waitForReplies()
        logInAs(phone)
        // Candy reaching 11 shows that page 2 was asked for again; a page count moved past the
        // refused page would ask for page 3 and add nothing.
        loadMore(pulls[2]); loadMore(pulls[3])
        waitUntil("second pages") { candy.recyclerview.adapter!!.itemCount == 11 && records.adapter!!.itemCount > 10 }
    }

    /** ll_getCandy → candy names and earnings, 10 a page, the next page on load-more. */
    @Test
    fun candyListPages() {
        logInWithFriends(11)
        val (main, me) = meTab()
        me.ll_getCandy.performClick()
        val candy = Robolectric.buildActivity(CandyListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitUntil("page 1") { candy.recyclerview.adapter!!.itemCount == 10 }
        candy.recyclerview.measure(0, 0); candy.recyclerview.layout(0, 0, 1080, 2000)
        assertEquals("邀请奖励", candy.recyclerview.getChildAt(0).findViewById<TextView>(R.id.name).text.toString())
        // Each invitation shows as +50 in the candy list.
        assertEquals("+50", candy.recyclerview.getChildAt(0).findViewById<TextView>(R.id.number).text.toString())
        val footer = candy.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        loadMore(footer)
        waitUntil("page 2") { candy.recyclerview.adapter!!.itemCount == 11 && !footer.isLoading }
        loadMore(footer) // no next page: the footer closes without a request
        assertFalse(footer.isLoading)
        // Still 11: the second load-more fetched nothing.
        assertEquals(11, candy.recyclerview.adapter!!.itemCount)
    }

    /** A user with no earnings sees the empty view; with an expired login no page comes, and a pull-up only closes the footer. */
    @Test
    fun candyListEmpty() {
        val refused = refusedScreen(CandyListActivity::class.java, "13800000299")
        val footer = refused.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        loadMore(footer)
        // Checked with no wait, so the footer must close before loadMore returns.
        assertFalse(footer.isLoading)

        logInAs()
        val candy = Robolectric.buildActivity(CandyListActivity::class.java).setup().get()
        waitUntil("empty") { candy.empty_data.visibility == View.VISIBLE }
        assertEquals(View.GONE, candy.recyclerview.visibility)
    }
}
