/*
 * Covers the invite screen and the static screens reached from the Me tab, using MeBase helpers
 * for logging in, opening a tool screen by its label and reading the Me tab. The invite test
 * follows one screen through its code, the clipboard, the share pop and the long-press save, in an
 * order that matters: the first long press comes before the poster has loaded, and the QQ package
 * is installed only after the pop is open.
 */
package com.zenridor.www.me

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.zenridor.www.R
import com.zenridor.www.ui.activity.AboutActivity
import com.zenridor.www.ui.activity.ContactUsActivity
import com.zenridor.www.ui.activity.InviteFriendActivity
import com.zenridor.www.ui.activity.VIPInfoActivity
import kotlinx.android.synthetic.main.activity_invite_friend.*
import kotlinx.android.synthetic.main.fragment_me.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.app.AlertDialog

class InviteStaticTest : MeBase() {

    /** The invite screen, opened from the Me tab's tool, shows the user's code and QR poster; copy puts the code
     * on the clipboard; share opens the share pop, whose QQ button shares the poster; a long press finds the poster's
     * QR code and offers to save it. */
    @Test
    fun inviteFriends() {
        // The invite code comes from the login reply, so the screen's value is checked against
        // what the server returned.
        val code = logInAs().get("inviteCode").asString
        val invite = openTool("我的邀请", InviteFriendActivity::class.java)
        invite.img.performLongClick() // no poster yet: nothing to save
        waitUntil("invite code") { invite.invite_Code.text == code }
        waitUntil("poster") { invite.img.drawable is BitmapDrawable }
        invite.copy.performClick()
        assertEquals("复制成功", latestToast())
        val clip = invite.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clip.primaryClip!!.getItemAt(0).text.toString())

        // windows() counts open windows: the share pop adds one, and a successful QQ share removes
        // it again.
        val shown = windows().size
        invite.transpond.performClick()
        assertEquals(shown + 1, windows().size)
        install("com.tencent.mobileqq")
        val toasts = ShadowToast.shownToastCount()
        windows().last().findViewById<View>(R.id.qq).performClick()
        assertEquals(shown, windows().size)
        assertEquals(toasts, ShadowToast.shownToastCount()) // the poster is shared, no "分享内容出错"

        invite.img.performLongClick()
        // The save offer is a list dialog whose first item saves the picture.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("保存图片", dialog.listView.adapter.getItem(0).toString())
        shadowOf(dialog.listView).performItemClick(0)
        settle(200)
        val pictures = invite.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        // Saving must leave a non-empty .jpg in the app's external Pictures directory.
        assertTrue(pictures.listFiles()!!.any { it.name.endsWith(".jpg") && it.length() > 0 })
    }

    /** About and Contact us open from the Me tab, and VIP info from its tool, each with its toolbar title. */
    @Test
    fun staticScreens() {
        logInAs()
        assertEquals("VIP等级", title(openTool("VIP等级", VIPInfoActivity::class.java)))
        val (main, me) = meTab()
        me.about.performClick()
        // Each screen is built from the intent the Me tab recorded, then its title is read.
        assertEquals("关于Cryptool", title(Robolectric.buildActivity(AboutActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()))
        me.contact_us.performClick()
        assertEquals("联系我们", title(Robolectric.buildActivity(ContactUsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()))
    }

    /**
     * Every screen here uses the shared title_tv toolbar view.
     */
    private fun title(a: Activity) = a.findViewById<TextView>(R.id.title_tv).text.toString()
}
