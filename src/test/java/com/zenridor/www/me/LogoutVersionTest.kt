/*
 * Covers logging out from the Me tab and the version check reached from it. Logout goes through a
 * confirm dialog; after confirming, the old token is sent straight to the server through call to
 * show it no longer works. The version tests differ only in the installed version measured against
 * the reported 207: a lower one opens a non-cancelable update dialog, checked by progress,
 * installer intent and file size, while an equal one gives only a toast.
 */
package com.zenridor.www.me

import android.widget.TextView
import com.google.gson.JsonObject
import com.zenlelix.common.NumberProgressBar
import com.zenlelix.user.UserInfoManager
import com.zenridor.www.R
import kotlinx.android.synthetic.main.fragment_me.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

class LogoutVersionTest : MeBase() {

    /** "退出登录" asks first; cancel keeps the user, confirm logs out on the server and the tab shows "--". */
    @Test
    fun logOutThroughTheConfirmDialog() {
        // The token from the login reply is kept to be sent again after logout.
        val token = logInAs().get("token").asString
        val me = meTab().second
        assertEquals("退出登录", me.login.text.toString())
        me.login.performClick()
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("确定退出登录?", dialog.findViewById<TextView>(R.id.tv_dialog_message).text.toString())
        // Cancel must leave the user logged in.
        dialog.findViewById<TextView>(R.id.tv_dialog_cancel).performClick()
        assertTrue(UserInfoManager.getInstance().isLogin)

        me.login.performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_dialog_save).performClick()
        waitUntil("logged out") { !UserInfoManager.getInstance().isLogin }
        assertEquals("退出成功", latestToast())
        // With no user logged in, the Me tab shows "--" for the phone and the candy count and
        // hides the logout button.
        assertEquals("--", me.phone.text.toString())
        assertEquals("--", me.myCandy.text.toString())
        assertEquals(android.view.View.GONE, me.login.visibility)
        val nick = JsonObject().apply { addProperty("nickname", "x") }
        assertEquals(-10, call("user-service/user/updatenick", nick, token).get("code").asInt) // the old token is refused
    }

    /** A newer version opens the forced UpdateDialog; the download fills its bar to 100 and opens the installer. */
    @Test
    fun newerVersionDownloadsTheUpdate() {
        val app = RuntimeEnvironment.getApplication()
        // External storage is pointed at the directory three levels above the app's external files
        // directory, so the download lands where the test reads it back below.
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(null)!!.parentFile!!.parentFile!!.parentFile!!.toPath())
        val (main, me) = meTab()
        me.ll_version.performClick()
        waitUntil("update dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_update_version) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("最新版本：207", dialog.findViewById<TextView>(R.id.tv_update_version).text.toString())
        // The dialog can't be dismissed by back or an outside tap, so the update is forced.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<TextView>(R.id.tv_update_now).performClick()
        val bar = dialog.findViewById<NumberProgressBar>(R.id.npb_update)
        // peek leaves the intent in place for nextStartedActivity below.
        waitUntil("installer") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(100, bar.progress)
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The downloaded file must hold all 8192 bytes served.
        assertEquals(8192L, File(app.getExternalFilesDir("Download"), "update.apk").length())
    }

    /** The same version as installed answers "已是最新版本啦！" and opens no dialog. */
    @Test
    fun sameVersionIsUpToDate() {
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // Setting the installed version to 207, the same as the server's latest, makes the check
        // report up to date.
        info.versionCode = 207
        info.versionName = "2.0.7"
        val me = meTab().second
        me.ll_version.performClick()
        waitUntil("toast") { latestToast() == "已是最新版本啦！" }
        // No dialog at all, or one without the version text, both count as no update dialog.
        assertEquals(null, ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_update_version))
    }
}
