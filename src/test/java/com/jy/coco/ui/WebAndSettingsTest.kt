/*
 * Tests the web page screen and the settings screen under Robolectric without starting the test
 * server. The web page only records the url it was asked to load. The settings screen shows the
 * user id from CacheManager and the nickname from SpManager, copies the id to the clipboard and
 * opens its links as web pages.
 */
package com.jy.coco.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.jy.coco.R
import com.jy.coco.className
import com.jy.coco.nextStarted
import com.jy.utils.cache.CacheManager
import com.jy.utils.cache.SpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebAndSettingsTest {
    /**
     * The Robolectric application, used to build intents and to reach the clipboard.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test
    fun webPageLoadsItsUrlAndBackOrCloseFinishesIt() {
        val url = "http://127.0.0.1:8765/page"
        // Each pass builds a new page, because either button finishes the page it is on.
        for (button in listOf(R.id.backView, R.id.closeView)) {
            val web = Robolectric.buildActivity(H6Activity::class.java,
                Intent(ctx, H6Activity::class.java).putExtra("url", url)).setup().get()
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
            // The close button starts hidden.
            assertEquals(View.GONE, web.findViewById<View>(R.id.closeView).visibility)
            web.findViewById<View>(button).performClick()
            assertTrue(web.isFinishing)
        }
    }

    @Test
    fun settingsShowTheUserCopyTheIdAndOpenTheLinks() {
        CacheManager.updateUserId("10001")
        val set = Robolectric.buildActivity(ShezhiActivity::class.java).setup().get()
        // With no nickname saved, the shown name is userId- followed by the id.
        assertEquals("userId-10001", set.findViewById<TextView>(R.id.tv_nickname).text.toString())
        assertEquals("邀请码：10001", set.findViewById<TextView>(R.id.tv_verify_code).text.toString())
        set.findViewById<View>(R.id.tv_copy).performClick()
        val clip = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("10001", clip.primaryClip!!.getItemAt(0).text.toString())
        set.findViewById<View>(R.id.ll_yhxy).performClick()
        assertEquals(H6Activity::class.java.name, nextStarted().className())

        // A saved nickname takes the place of the id on a newly built screen.
        SpManager.save("nickname", "小明")
        val named = Robolectric.buildActivity(ShezhiActivity::class.java).setup().get()
        assertEquals("小明", named.findViewById<TextView>(R.id.tv_nickname).text.toString())
    }

    @Test
    fun hiddenSwitchTurnsOnAtTheTwentyFirstTap() {
        val set = Robolectric.buildActivity(ShezhiActivity::class.java).setup().get()
        val label = set.findViewById<View>(R.id.set)
        // Taps are counted on this screen. After 20 the saved flag is still false, and the 21st
        // saves it as true.
        repeat(20) { label.performClick() }
        assertFalse(SpManager.getBoolean("openGetAdData", false))
        label.performClick()
        assertTrue(SpManager.getBoolean("openGetAdData", false))
    }
}
