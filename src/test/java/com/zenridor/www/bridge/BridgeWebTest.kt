/*
 * Drives the bridge web activities and checks what each jsbridge handler does. Tests that care
 * about events register `subscriber` on the default EventBus, so posted events collect in
 * `events`. `open` starts an activity with string extras, and `tap` follows links scraped from the
 * served page. The tests then assert on started activities, popups, the last loaded script and the
 * JSON answer handed back to the page. `off` unregisters after every test, so one test's events
 * never reach the next.
 */
package com.zenridor.www.bridge

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import com.zenlelix.common.ServerConfig
import com.zenlelix.user.UserInfoManager
import com.zenridor.www.R
import com.zenridor.www.entity.event.RefreshIconEvent
import com.zenridor.www.entity.event.RefreshWalletBean
import com.zenridor.www.entity.event.SwitchFragmentEvent
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.ui.activity.CodeLoginActivity
import com.zenridor.www.ui.activity.InviteFriendWebActivity
import com.zenridor.www.ui.activity.RechargeWebActivity
import com.zenridor.www.utils.H5Url
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BridgeWebTest : Bridged() {

    /**
     * Events the subscriber received, in arrival order; tests read them with single(), so exactly
     * one event must have been posted since registration.
     */
    val events = mutableListOf<Any>()
    val subscriber = object {
        @Subscribe fun on(e: SwitchFragmentEvent) { events.add(e) }
        @Subscribe fun on(e: RefreshIconEvent) { events.add(e) }
        @Subscribe fun on(e: RefreshWalletBean) { events.add(e) }
    }

    /**
     * Runs after every test so the shared default bus carries no subscriber from this test into
     * the next one.
     */
    @After
    fun off() = EventBus.getDefault().unregister(subscriber)

    /**
     * setup() runs the full create, start and resume lifecycle, so views such as webview1 exist
     * and the first page load has been issued by the time the activity is returned; extras are
     * plain strings such as "url" to page.
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        for ((k, v) in extras) intent.putExtra(k, v)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * The last PopupWindow shown anywhere in the application; comparing two calls tells whether a
     * new popup replaced the earlier one.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun activityPageHandlers() {
        // A logged-in user is needed so getToken has a token and invite code to compare against
        // UserInfoManager.
        logInNewUser("13800000181")
        EventBus.getDefault().register(subscriber)
        val page = H5Url.active + "1"
        val a = open(BridgeWebActivity::class.java, "title" to "活动", "url" to page)
        val web = a.findViewById<WebView>(R.id.webview1)
        // tap returns the JSON text the page received, so parsing it exposes the fields getToken
        // sends.
        val token = JSONObject(tap(web, link(page, "getToken")))
        assertEquals(UserInfoManager.getInstance().token, token.getString("token"))
        assertEquals(UserInfoManager.getInstance().userInfo.inviteCode, token.getString("inviteCode"))

        tap(web, link(page, "login"))
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // A literal bridge URL rather than a scraped one: data is the percent-encoded empty object
        // {} and the callbackId is 9.
        tap(web, "jsbridge://call/goToLogin?data=%7B%7D&callbackId=9")
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        tap(web, link(page, "goAuth"))
        // goAuth starts an activity whose url extra is the server's H5 root followed by the authen
        // route.
        assertEquals(ServerConfig.H5_URL + "#/authen", shadowOf(a).nextStartedActivity.getStringExtra("url"))

        tap(web, link(page, "ADPopShareWindow"))
        val share = popup()
        assertTrue(share.isShowing)
        tap(web, link(page, "selectTheImage"))
        // selectTheImage must put up a different popup than the share one, and that new popup must
        // be showing.
        assertNotSame(share, popup())
        assertTrue(popup().isShowing)

        // The encoded data is {"isIntercept":true}. Afterwards the back key is consumed (onKeyDown
        // returns true), and the page gets javascript:closeShare() instead of the activity
        // closing.
        tap(web, "jsbridge://call/interceptBack?data=%7B%22isIntercept%22%3Atrue%7D&callbackId=8")
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals("javascript:closeShare()", shadowOf(web).lastLoadedUrl)

        tap(web, link(page, "gotoPage"))
        // gotoPage posts one SwitchFragmentEvent naming the task fragment and finishes this
        // activity.
        assertEquals(SwitchFragmentEvent.TAG_FRAGMENT_TASK, (events.single() as SwitchFragmentEvent).result)
        assertTrue(a.isFinishing)
    }

    @Test
    fun giftPageSharesTheGiftAndRefreshesTheWallet() {
        EventBus.getDefault().register(subscriber)
        val page = H5Url.share_gift
        val a = open(BridgeWebActivity::class.java, "title" to "分享礼包", "url" to page)
        tap(a.findViewById(R.id.webview1), link(page, "ADPopShareWindow"))
        assertTrue(popup().isShowing)
        // Sharing on the gift page also posts a wallet refresh, and that is the only event seen.
        assertTrue(events.single() is RefreshWalletBean)
    }

    @Test
    fun advideoPlaysTheAdAndAnswersThePage() {
        // Location permission is granted before the activity opens; advideo answers later, so tap
        // is told to wait for the callback script.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val page = H5Url.active + "2"
        val a = open(BridgeWebActivity::class.java, "title" to "活动", "url" to page)
        val web = a.findViewById<WebView>(R.id.webview1)
        val answer = JSONObject(tap(web, link(page, "advideo"), wait = true))
        // Only the length of enc is checked: it must be longer than 20 characters.
        assertTrue(answer.getString("enc").length > 20)
    }

    @Test
    fun rechargePageGetsCoinAndReportsSuccess() {
        logInNewUser("13800000182")
        EventBus.getDefault().register(subscriber)
        // The coin extras given here must come back in the getToken answer, as the assertions
        // below check.
        val r = open(RechargeWebActivity::class.java, "url" to H5Url.recharge_url, "coinId" to "3", "coinName" to "KBT")
        val web = r.findViewById<WebView>(R.id.webview1)
        val page = ServerConfig.H5_URL
        // Links come from the server's H5 root page, and n = 1 follows its second getToken link.
        val token = JSONObject(tap(web, link(page, "getToken", 1)))
        assertEquals("3", token.getString("coinId"))
        assertEquals("KBT", token.getString("coinName"))
        // deviceId must be the ANDROID_ID that Bridged installs before every test.
        assertEquals(DEVICE, token.getString("deviceId"))
        assertEquals(UserInfoManager.getInstance().token, token.getString("token"))
        tap(web, link(page, "RechargeSuccess"))
        assertTrue(events.single() is RefreshIconEvent)
        assertTrue(r.isFinishing)

        // back from a second page inside the view goes back to the first, without loading the start page anew
        val second = ServerConfig.H5_URL + "#/record"
        // History is built by hand with pushEntryToHistory, so the back button has an earlier
        // entry to go back to.
        shadowOf(web).pushEntryToHistory(H5Url.recharge_url)
        web.loadUrl(second)
        shadowOf(web).pushEntryToHistory(second)
        r.findViewById<View>(R.id.back).performClick()
        // Back goes back inside the web view. The url is the start page again, while lastLoadedUrl
        // is still the second page, showing the start page was not loaded anew.
        assertEquals(H5Url.recharge_url, web.url)
        assertEquals(second, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun pageElsewhereGetsNoTokenAndSavedCookiesComeBackUnchanged() {
        logInNewUser("13800000184")
        // A host outside the server: getToken must answer with an empty token and leave out phone
        // and inviteCode.
        val outside = open(BridgeWebActivity::class.java, "title" to "活动", "url" to "http://example.invalid/active")
        val token = JSONObject(tap(outside.findViewById(R.id.webview1), "jsbridge://call/getToken?data=%7B%7D&callbackId=1"))
        assertEquals("", token.getString("token"))
        assertFalse(token.has("phone") || token.has("inviteCode"))

        // a session cookie the page got is saved when it finishes and set back as it was on the next visit
        val page = H5Url.active + "1"
        // The cookie value holds +, / and =, so any encoding change on save or restore would show
        // up in the comparison below.
        CookieManager.getInstance().setCookie(page, "sid=a+b/c==")
        val first = open(BridgeWebActivity::class.java, "title" to "活动", "url" to page).findViewById<WebView>(R.id.webview1)
        // onPageFinished is called by hand, since that is the point at which the page's cookie
        // gets saved.
        shadowOf(first).webViewClient.onPageFinished(first, page)
        // After all cookies are cleared, the cookie seen after the next open can only be one the
        // activity set back.
        CookieManager.getInstance().removeAllCookies(null)
        open(BridgeWebActivity::class.java, "title" to "活动", "url" to page)
        assertEquals("sid=a+b/c==", CookieManager.getInstance().getCookie(page))
    }

    @Test
    fun invitePageSharesPosterAndGivesTokenOnlyToServerPages() {
        logInNewUser("13800000183")
        val page = ServerConfig.H5_URL + "H5/invite/#/inviteData"
        val i = open(InviteFriendWebActivity::class.java, "url" to page)
        val web = i.findViewById<WebView>(R.id.bwv_invite)
        assertEquals(UserInfoManager.getInstance().userInfo.inviteCode, JSONObject(tap(web, link(page, "getToken"))).getString("inviteCode"))
        // On the invite screen selectTheImage shows the sw_share view inside the layout rather
        // than a popup.
        tap(web, link(page, "selectTheImage"))
        val share = i.findViewById<View>(R.id.sw_share)
        assertEquals(View.VISIBLE, share.visibility)
        tap(web, link(page, "interceptBack"))
        assertTrue(i.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals("javascript:closeShare()", shadowOf(web).lastLoadedUrl)
        // The intercepted back both loads closeShare() into the page and hides the share view
        // again.
        assertEquals(View.GONE, share.visibility)
        // install adds the package the share button needs, so the share completes and the toast
        // appears.
        install("com.tencent.mobileqq")
        tap(web, link(page, "selectTheImage"))
        share.findViewById<View>(R.id.qq).performClick()
        assertEquals("已分享", latestToast()) // QQ shares the poster image

        val other = open(InviteFriendWebActivity::class.java, "url" to "http://example.invalid/invite")
        val otherWeb = other.findViewById<WebView>(R.id.bwv_invite)
        val token = JSONObject(tap(otherWeb, "jsbridge://call/getToken?data=%7B%7D&callbackId=1"))
        assertEquals("", token.getString("token"))
        // Off the server the token is empty, but deviceId is still sent and matches DEVICE.
        assertEquals(DEVICE, token.getString("deviceId"))
    }
}
