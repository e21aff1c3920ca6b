/*
 * Exercises UpdateTools.checkUpdate against the shared TestServer, whose reported app state is set
 * before each check by posting to /_test/app_state. Each test hosts a ShezhiActivity, then waits
 * for a visible outcome: an UpdateDialog and the installer intent it starts, a toast, or log lines
 * under the Report tag. The last test calls isNeedUpdate directly against the app's own version,
 * 1.0.1.
 */
package com.jy.coco.utils

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jy.coco.R
import com.jy.coco.TestServer
import com.jy.coco.dialog
import com.jy.coco.idleUntil
import com.jy.coco.ui.ShezhiActivity
import com.jy.common.dialog.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateToolsTest {
    /**
     * The TestServer must be running before any checkUpdate call reaches it.
     */
    @Before
    fun setUp() = TestServer.start()

    private fun host() = Robolectric.buildActivity(ShezhiActivity::class.java).setup().get()

    @Test
    fun aNewerVersionShowsTheDialogWhichDownloadsAndInstalls() {
        // 1.0.2 is above the app's 1.0.1, so the dialog opens with that version in its title.
        TestServer.post("/_test/app_state", "version=1.0.2&desc=修复问题")
        val a = host()
        UpdateTools.checkUpdate(a, true)
        idleUntil { a.dialog<UpdateDialog>() != null }
        assertEquals("发现新版本 v1.0.2", a.findViewById<TextView>(R.id.update_version).text.toString())
        // Tapping the go button ends in a view intent with the Android package MIME type, which
        // the shadow application records as a started activity.
        a.findViewById<View>(R.id.update_go).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil { app.peekNextStartedActivity() != null }
        val install = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun sameVersionOrABlackListedChannelIsTheLatest() {
        val a = host()
        // Both states must end in the same latest-version toast: a version equal to the app's
        // 1.0.1, and a higher 1.0.9 whose comma-separated black list holds this build's channel,
        // official.
        for (state in listOf("version=1.0.1", "version=1.0.9&black=x,official")) {
            TestServer.post("/_test/app_state", state)
            // Resetting means the wait can only match a toast from this round.
            ShadowToast.reset()
            UpdateTools.checkUpdate(a, true)
            idleUntil { ShadowToast.showedToast("当前已是最新版本") }
        }
        assertNull(a.dialog<UpdateDialog>())
    }

    @Test
    fun onlyTheFirstFetchOfTheInstallCountsAsFirst() {
        val a = host()
        // it is the round index, so the first round waits for one upinfo-ok event and the second
        // for two. newupinfo-ok must still appear just once, for the first fetch.
        repeat(2) {
            UpdateTools.checkUpdate(a)
            idleUntil { ShadowLog.getLogsForTag("Report").count { it.msg.startsWith("event upinfo-ok") } == it + 1 }
        }
        assertEquals(1, ShadowLog.getLogsForTag("Report").count { it.msg.startsWith("event newupinfo-ok") })
    }

    @Test
    fun isNeedUpdateComparesThePartsAsNumbers() {
        host()
        assertTrue(UpdateTools.isNeedUpdate(null, "1.0.10"))
        assertTrue(UpdateTools.isNeedUpdate("", "1.0.1.1"))
        // A version that is equal, shorter or not numeric gives false, and so does the official
        // channel even for 2.0.
        assertFalse(UpdateTools.isNeedUpdate(null, "1.0.0"))
        assertFalse(UpdateTools.isNeedUpdate(null, "1.0"))
        assertFalse(UpdateTools.isNeedUpdate(null, "1.x.2"))
        assertFalse(UpdateTools.isNeedUpdate("official", "2.0"))
    }
}
