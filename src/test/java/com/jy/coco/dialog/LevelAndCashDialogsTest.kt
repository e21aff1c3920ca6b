/*
 * Tests the level red-pack dialog, its claim dialog and the dialog that asks for videos before a
 * withdrawal, under Robolectric. Before each test the server is reset and a new user's token is
 * stored. The levels helper sets the server's level, shows a fresh DengjiDialog through
 * Tools.showCommonDialog and waits until the first row's description has loaded. levelBg reads
 * which drawable resource backs the level_bg view. The video tests set SNADS.rewardVideoCompletes
 * to choose whether a rewarded video counts.
 */
package com.jy.coco.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jy.coco.R
import com.jy.coco.TestServer
import com.jy.coco.allWithId
import com.jy.coco.dialog
import com.jy.coco.idleUntil
import com.jy.coco.resp.LevelRedPackResp
import com.jy.coco.runFor
import com.jy.common.Tools
import com.jy.utils.cache.CacheManager
import com.sntech.ads.SNADS
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LevelAndCashDialogsTest {
    @Before
    fun setUp() {
        TestServer.start()
        CacheManager.updateToken(TestServer.login())
    }

    private fun levels(a: Activity, level: Int): DengjiDialog {
        TestServer.post("/_test/app_state", "level=$level")
        val d = DengjiDialog(a) {}
        Tools.showCommonDialog(a, d)
        // Rows fill from a server answer. An empty desc in the first row means they have not
        // arrived yet.
        idleUntil { d.adapterData[0].desc.isNotEmpty() }
        return d
    }

    /**
     * createdFromResId gives the resource id that the background drawable was inflated from.
     */
    private fun levelBg(d: DengjiDialog) = shadowOf(d.findViewById<View>(R.id.level_bg).background).createdFromResId

    @Test
    fun levelsNewestFirstAndAClaimShowsClaimed() {
        TestServer.post("/_test/app_state", "level=2")
        val a = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btn_dengji).performClick()
        val d = a.dialog<DengjiDialog>()!!
        // Waits for the list to load newest level first, with level 4 in row 0.
        idleUntil { d.adapterData[0].level == 4 }
        // With level 2 set, the two top rows have status 0 and the two lower rows status 1. The
        // claim below moves row 2 to status 2.
        assertEquals(listOf(0, 0, 1, 1), d.adapterData.map { it.status })
        assertEquals("4级", d.findViewById<TextView>(R.id.one).text.toString())
        // allWithId walks the list in layout order, so index 2 is the third row's button, the
        // first row with status 1.
        d.findViewById<RecyclerView>(R.id.recyclerView).allWithId(R.id.btn_level)[2].performClick()
        val hold = a.dialog<DengjiHoldDialog>()!!
        assertEquals("x20", hold.findViewById<TextView>(R.id.hold_amount).text.toString())
        hold.findViewById<View>(R.id.hold_get).performClick()
        idleUntil { d.adapterData[2].status == 2 }
        assertTrue(ShadowToast.showedToast("领取成功"))
        // The claim dialog has dismissed itself after the successful claim.
        assertFalse(hold.isShow())
    }

    @Test
    fun theFirstReachedRowChoosesTheLevelBackground() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each call builds a new dialog for another level. Level 5 gets the cicle_1_line
        // background.
        assertEquals(R.drawable.ccy_djhb_jdt_s_2, levelBg(levels(a, 4)))
        assertEquals(R.drawable.cicle_3_line, levelBg(levels(a, 3)))
        assertEquals(R.drawable.cicle_2_line, levelBg(levels(a, 2)))
        assertEquals(R.drawable.cicle_1_line, levelBg(levels(a, 5)))
        val d = levels(a, 1)
        // getres is called directly: level 3 maps to lv3, and level 9 maps to 0, meaning no
        // drawable.
        assertEquals(R.drawable.lv3, d.getres(LevelRedPackResp(3, 0, 0, "")))
        assertEquals(0, d.getres(LevelRedPackResp(9, 0, 0, "")))
    }

    @Test
    fun aLevelNotReachedIsRefusedAndNothingReloads() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        var reloaded = false
        // reloaded records whether the dialog called back, and the refusal must leave it false.
        val hold = DengjiHoldDialog(a, LevelRedPackResp(3, 30, 1, "")) { reloaded = true }
        Tools.showCommonDialog(a, hold)
        hold.findViewById<View>(R.id.hold_get).performClick()
        idleUntil { ShadowToast.showedToast("还未达到该等级") }
        assertTrue(hold.isShow() && !reloaded)
    }

    private fun desc(a: Activity) = a.findViewById<TextView>(R.id.desc).text.toString()

    @Test
    fun eachWatchedVideoLowersTheCountAndTheLastCloses() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        var watched = -1
        // 3 videos needed with 1 already watched leaves 2, as the first desc shows. Each completed
        // video lowers the count by 1.
        val d = CashVideoDialog(a, 3, 1) { watched = it }
        Tools.showCommonDialog(a, d)
        assertEquals("条件未完成，再观看2个视频即可提现", desc(a))
        a.findViewById<View>(R.id.v_go).performClick()
        // Lets the rewarded video's delayed finish run on the main looper clock.
        runFor(600)
        assertEquals("条件未完成，再观看1个视频即可提现", desc(a))
        a.findViewById<View>(R.id.v_go).performClick()
        runFor(600)
        assertFalse(d.isShow())
        // After the second video the dialog closes, and its callback receives 2.
        assertEquals(2, watched)
    }

    @Test
    fun anUnfinishedVideoDoesNotCountAndClosingGivesZero() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        var watched = -1
        Tools.showCommonDialog(a, CashVideoDialog(a, 3, 0) { watched = it })
        assertEquals("条件未完成，观看3个视频即可提现", desc(a))
        // Makes the next rewarded video end unfinished. The finally restores it, so later tests
        // get completing videos even if the click throws.
        SNADS.rewardVideoCompletes = false
        try {
            a.findViewById<View>(R.id.v_go).performClick()
            runFor(600)
        } finally {
            SNADS.rewardVideoCompletes = true
        }
        assertEquals("条件未完成，观看3个视频即可提现", desc(a))
        a.findViewById<View>(R.id.v_close).performClick()
        // Closing without a counted video calls back with 0.
        assertEquals(0, watched)
    }
}
