/*
 * Base class for the bridge tests. Before each test it sets the device's ANDROID_ID to DEVICE.
 * `link` scrapes a jsbridge href from the served page. `tap` hands such a URL to the web view's
 * client and decodes the answer, which the page receives as a loaded
 * javascript:window.bridgeCallback(...) URL.
 */
package com.zenridor.www.bridge

import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import com.google.gson.JsonParser
import com.zenridor.www.AppTest
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The ANDROID_ID installed before every test; handlers that send deviceId should echo it.
 */
const val DEVICE = "5f3a9c0e7b21d846"

/** Helpers for the bridge tests: the server over plain HTTP, a page's bridge links and the page's answers. */
abstract class Bridged : AppTest() {

    @Before
    fun deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, DEVICE)
    }

    /** The n-th link of the page at url that calls the handler, as the page has it. */
    fun link(url: String, handler: String, n: Int = 0): String =
        Regex("href=\"(jsbridge://call/$handler\\?[^\"]*)\"").findAll(http(url)).elementAt(n).groupValues[1].replace("&amp;", "&")

    /** Follows a bridge link as the web view does; the answer the page got for it (waiting for it if asked), or null. */
    fun tap(web: WebView, link: String, wait: Boolean = false): String? {
        val before = shadowOf(web).lastLoadedUrl
        // The client must claim the bridge URL by returning true, rather than letting the web view
        // load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        shadowOf(Looper.getMainLooper()).idle()
        if (wait) waitUntil("the page's answer") { shadowOf(web).lastLoadedUrl != before }
        val script = shadowOf(web).lastLoadedUrl
        // Null when nothing new was loaded or the load is not a bridge callback.
        if (script == before || !script.startsWith("javascript:window.bridgeCallback(")) return null
        val id = link.substringAfter("callbackId=")
        // The prefix before the id is 33 characters, so 34 + id.length skips the prefix, the id
        // and one separator, and length - 1 drops the closing parenthesis. With callbackId=8,
        // parsing starts at index 35. JsonParser reads the JSON string literal, and asString
        // unquotes it.
        return JsonParser().parse(script.substring(34 + id.length, script.length - 1)).asString
    }
}
