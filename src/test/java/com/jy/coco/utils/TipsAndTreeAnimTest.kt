/*
 * Checks TipsManager's countdown tip and TreeAnimUtil's overlay views inside a Robolectric
 * activity, judging them only by visibility, text and the root's child count. Every wait goes
 * through the shared idleUntil and runFor helpers.
 */
package com.jy.coco.utils

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jy.coco.idleUntil
import com.jy.coco.runFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TipsAndTreeAnimTest {
    private val a: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun tipsCountDownAndHide() {
        val tips = TextView(a).apply { visibility = View.GONE }
        TipsManager(tips, 2).daojishi()
        idleUntil { tips.visibility == View.VISIBLE }
        assertTrue(tips.text.isNotEmpty())
        // This wait is given a wider bound of 4000 than the other waits, since the tip must first
        // count down from 2 before it hides.
        idleUntil(4000) { tips.visibility == View.GONE }

        val cancelled = TipsManager(tips, 5)
        cancelled.daojishi()
        idleUntil { tips.visibility == View.VISIBLE }
        // Cancelling in the middle of the countdown must hide the tip and dispose its subscription
        // at once, so both are checked with no wait.
        cancelled.cancle()
        assertEquals(View.GONE, tips.visibility)
        assertTrue(cancelled.disposable!!.isDisposed)
    }

    @Test
    fun starsRiseAndGoAndTheCoinFliesAndGoes() {
        val root = FrameLayout(a)
        a.setContentView(root)
        val tree = View(a)
        root.addView(tree, 300, 300)
        // Measured exactly, so the tree already has a 300 by 300 size when startAnim runs.
        tree.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        var grown = false
        TreeAnimUtil.instance.startAnim(root, tree) { grown = it }
        // There are 51 children right after startAnim: the tree plus 50 views added at once. After
        // 2000 only the tree is left, so every added view has removed itself.
        assertEquals(51, root.childCount)
        runFor(2000)
        assertEquals(1, root.childCount)
        assertTrue(grown && TreeAnimUtil.lastWateringTime > 0)

        // appleMove adds exactly one flying view, which is gone again within 2000.
        TreeAnimUtil.instance.appleMove(tree, tree, root)
        assertEquals(2, root.childCount)
        runFor(2000)
        assertEquals(1, root.childCount)
    }
}
