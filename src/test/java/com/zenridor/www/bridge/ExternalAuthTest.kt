package com.zenridor.www.bridge

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.zenlelix.user.UserInfoManager
import com.zenridor.www.R
import com.zenridor.www.ui.activity.CodeLoginActivity
import com.zenridor.www.ui.activity.ExternalAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ExternalAuthTest : Bridged() {

    private fun link(uuid: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("kbt://external/auth?client_id=chain-wallet&scope=userinfo&uuid=$uuid"))
        val app = RuntimeEnvironment.getApplication()
        // Resolving through the package manager proves the intent filter matches this scheme and
        // path, so a broken filter fails the test here.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(ExternalAuthActivity::class.java.name, target.name)
        return intent.setClassName(app, target.name)
    }

    @Test
    fun deepLinkShowsClientAndRecordsAgreement() {
        logInNewUser("13800000261")
        val a = Robolectric.buildActivity(ExternalAuthActivity::class.java, link("u-261")).setup().get()
        assertEquals(UserInfoManager.getInstance().userInfo.nickname, a.findViewById<TextView>(R.id.tv_user_nick).text.toString())
        val client = a.findViewById<TextView>(R.id.tv_external_app_name)
        // The client's name appears only after it has been fetched, so the test waits for the
        // text.
        waitUntil("the client app") { client.text.contains("链上钱包") }
        a.findViewById<TextView>(R.id.btn_agree).performClick()
        // The agreement reaches the server later; the recorded value is "approved:" plus the
        // requested scope, userinfo.
        waitUntil("the approval") { server.approval("u-261") != null }
        assertEquals("approved:userinfo", server.approval("u-261"))
        // The screen closes on its own once the approval is done.
        waitUntil("the screen to close") { a.isFinishing }
    }

    @Test
    fun loggedOutDeepLinkOpensLogin() {
        // No user is logged in here, so opening the link must start code login.
        val a = Robolectric.buildActivity(ExternalAuthActivity::class.java, link("u-262")).setup().get()
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
