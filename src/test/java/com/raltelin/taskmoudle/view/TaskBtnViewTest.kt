/*
 * Binds TaskItemResp values to one TaskBtnView and reads its status_tv label, counting taps
 * through the callback given to refreshUiBydata. A type-23 row with one viewing done shows a
 * one-minute countdown and answers taps with a toast instead of the callback. Its start time is
 * kept in SpManager under a key built from the date, the id and the done count, so a new binding
 * resumes it. The last test swaps RxJava's computation scheduler for a TestScheduler to step the
 * countdown by hand.
 */
package com.raltelin.taskmoudle.view

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.jy.coco.R
import com.jy.coco.idleUntil
import com.jy.common.Tools
import com.jy.utils.cache.SpManager
import com.raltelin.taskmoudle.resp.TaskItemResp
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The states a generic row's button shows, and the cooldown of a repeated video task (type 23). */
@RunWith(RobolectricTestRunner::class)
class TaskBtnViewTest {
    /**
     * A single button is reused by every show call, so each binding replaces the previous state.
     */
    private val btn = TaskBtnView(Robolectric.buildActivity(Activity::class.java).setup().get())
    private val label get() = btn.findViewById<TextView>(R.id.status_tv).text.toString()
    private var taps = 0

    /**
     * Defaults to type 23 with a total of five. The callback only counts taps.
     */
    private fun show(status: Int, type: Int = 23, done: Int = 0) =
        btn.refreshUiBydata(TaskItemResp(id = 3, task_type = type, status = status, done_num = done, total_num = 5)) { _, _ -> taps++ }

    @Test
    fun statesClaimAndDoneForTheDay() {
        show(1)
        assertEquals("领 取", label)
        show(2)
        assertEquals("明天继续", label)
        // The done-for-the-day state also disables the button.
        assertFalse(btn.isEnabled)
        show(0, type = 7, done = 3)
        assertEquals("去完成", label)
        btn.performClick()
        assertEquals(1, taps)
    }

    @Test
    fun aRepeatedVideoCoolsDownAfterEachViewingAndResumesItsCount() {
        show(0, done = 0)
        assertEquals("去完成", label)

        show(0, done = 1)
        // 00:59 is the first tick of a one-minute countdown started by this binding.
        idleUntil { label == "00:59" }
        btn.performClick()
        assertEquals(0, taps)
        assertEquals("冷却中，请稍后再试！", ShadowToast.getTextOfLatestToast())

        // A redraw of the same state resumes the stored start: 59.5 s ago leaves one second.
        val key = "kanshipin_meirifuli_" + Tools.today() + "_3_1"
        SpManager.save("kanshipin_meirifuli", key, System.currentTimeMillis() - 59_500)
        show(0, done = 1)
        idleUntil { label == "去完成" }
        btn.performClick()
        assertEquals(1, taps)
    }

    @Test
    fun aRebindStopsTheCooldownOfTheLastBinding() {
        val clock = TestScheduler()
        // Every computation-scheduler timer now runs on clock, so time moves only through
        // advanceTimeBy. The main looper is idled afterwards to deliver the tick.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        show(0, done = 1)
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:58", label)
        // Rebinding to the claimable state must stop the running countdown, or the next two
        // seconds would write a time over the label.
        show(1)
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        // reset restores the default schedulers, so later tests run on real time.
        RxJavaPlugins.reset()
        assertEquals("领 取", label)
        btn.performClick()
        assertEquals(1, taps)
    }
}
