/*
 * Follows the task tab's web page through MainActivity. After login, the task fragment's web view
 * must have loaded H5Url.task_url. A page start or a goHome call brings the bottom bar back. Each
 * bridge link on the page is tapped to check the getToken fields, the detail, partner and login
 * screens it starts, and the share popup. Finally, the same web view moves to a host off the
 * server, and getToken must then leave out the user's data.
 */
package com.zenridor.www.bridge

import android.view.View
import android.webkit.WebView
import com.zenlelix.user.UserInfoManager
import com.zenridor.www.R
import com.zenridor.www.entity.event.SwitchFragmentEvent
import com.zenridor.www.ui.activity.BridgeWebActivity
import com.zenridor.www.ui.activity.CodeLoginActivity
import com.zenridor.www.ui.activity.MainActivity
import com.zenridor.www.utils.H5Url
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class TaskPageTest : Bridged() {

    @Test
    fun taskTabPageCallsTheApp() {
        logInNewUser("13800000171")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tv_tab_task.performClick()
        // Clicking the tab creates the task fragment, which is then found by its tag.
        val task = main.supportFragmentManager.findFragmentByTag(SwitchFragmentEvent.TAG_FRAGMENT_TASK)!!
        val web = task.view!!.findViewById<WebView>(R.id.webview1)
        val page = H5Url.task_url
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        // back on the task list (page started) the bottom bar shows
        main.ll_bottom_bar.visibility = View.GONE
        shadowOf(web).webViewClient.onPageStarted(web, page, null)
        assertEquals(View.VISIBLE, main.ll_bottom_bar.visibility)

        // On the task page getToken carries the token, phone, invite code and deviceId, each
        // checked against the logged-in user or DEVICE.
        val token = JSONObject(tap(web, link(page, "getToken")))
        val user = UserInfoManager.getInstance()
        assertEquals(user.token, token.getString("token"))
        assertEquals(user.phone, token.getString("phone"))
        assertEquals(user.userInfo.inviteCode, token.getString("inviteCode"))
        assertEquals(DEVICE, token.getString("deviceId"))

        // The bar is hidden again, so that goHome alone must bring it back.
        main.ll_bottom_bar.visibility = View.GONE
        tap(web, link(page, "goHome"))
        assertEquals(View.VISIBLE, main.ll_bottom_bar.visibility)

        tap(web, link(page, "goToDetail"))
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(BridgeWebActivity::class.java.name, detail.component!!.className)
        assertEquals("任务详情", detail.getStringExtra(BridgeWebActivity.TITLE))
        // Only the H5Url.active prefix of the detail URL is checked.
        assertTrue(detail.getStringExtra(BridgeWebActivity.URL)!!.startsWith(H5Url.active))

        tap(web, link(page, "gotoThirdAD"))
        assertEquals("合作活动", shadowOf(main).nextStartedActivity.getStringExtra(BridgeWebActivity.TITLE))

        tap(web, link(page, "goToLogin"))
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        tap(web, link(page, "ADPopShareWindow"))
        // The share popup is the application's latest popup, and it must be showing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)

        // a page elsewhere that the task view goes on to gets no token, phone or invite code
        web.loadUrl("http://example.invalid/task")
        // The answer depends on where the web view is now, not where it started. The literal link
        // carries callbackId 2, which tap uses to cut the answer out of the callback script.
        val other = JSONObject(tap(web, "jsbridge://call/getToken?data=%7B%7D&callbackId=2"))
        assertEquals("", other.getString("token"))
        assertFalse(other.has("phone") || other.has("inviteCode"))
    }
}
