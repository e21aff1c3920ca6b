/*
 * Runs the task list inside AppActivity against the TestServer and checks it as a user sees it:
 * row titles and button labels, the medal counter, the daily progress bar and toasts. The helpers
 * walk the fragment's view tree: all flattens it depth-first, rows pairs each TaskBtnView's row
 * title with its label, and tap clicks the row whose title starts with a given text. Rows are
 * found through their TaskBtnView, whose parent is the row that carries the title and is clicked.
 */
package com.raltelin.taskmoudle.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jy.coco.R
import com.jy.coco.TestServer
import com.jy.coco.idleUntil
import com.jy.coco.runFor
import com.jy.common.view.CusProgressView
import com.jy.utils.cache.CacheManager
import com.raltelin.taskmoudle.view.TaskBtnView
import com.sntech.ads.SNADS
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Every view under this one, in layout order. */
fun View.all(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The rows on screen as "title|button text". */
fun TaskFragment.rows(): List<String> = requireView().all().filterIsInstance<TaskBtnView>().map {
    // The button's parent is the row layout, where title_tv lives, while status_tv is inside the
    // button itself.
    val row = it.parent as View
    row.findViewById<TextView>(R.id.title_tv).text.toString() + "|" + it.findViewById<TextView>(R.id.status_tv).text
}

/**
 * startsWith is used because a title can carry a count suffix such as (0/5). first throws if no
 * row matches.
 */
fun TaskFragment.tap(title: String) = requireView().all().filterIsInstance<TaskBtnView>()
    .first { (it.parent as View).findViewById<TextView>(R.id.title_tv).text.startsWith(title) }
    .let { (it.parent as View).performClick() }

@RunWith(RobolectricTestRunner::class)
class TaskListJobTest {
    @Test
    fun appActivityShowsTheListAndTapsDoAndClaimTasks() {
        // Logs in a fresh user and clears the SDK's retention task, so the list shows no retention
        // row.
        TestServer.start()
        CacheManager.updateToken(TestServer.login("task-job"))
        SNADS.retentionTask = null
        val a = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        lateinit var f: TaskFragment
        // Waits until a TaskFragment sits in task_container with loaded data, and captures it in
        // f.
        idleUntil { (a.fragmentManager.findFragmentById(R.id.task_container) as TaskFragment?)?.also { f = it }?.adapaterData?.isNotEmpty() == true }
        val medals = f.requireView().findViewById<TextView>(R.id.dailyModalTv)
        // The claimable row first; the CPA rows carry their apps; no retention row without the SDK's task.
        assertEquals(listOf("每日登录|领 取", "看一个视频|去完成", "看视频领勋章(0/5)|去完成", "试玩应用|立即安装", "常用应用|立即安装"), f.rows())
        assertEquals("我的勋章数：0/6", medals.text)
        // On the next frame the rows' layout animation starts, each row after the one above it.
        val list = f.requireView().findViewById<ViewGroup>(R.id.recyclerView).getChildAt(0) as ViewGroup
        // Drawing the list once starts its layout animation, which gives each child an animation
        // with its own start offset.
        list.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        assertTrue(list.getChildAt(1).animation.startOffset > list.getChildAt(0).animation.startOffset)
        // After 400 the task guide view has been added to the activity.
        runFor(400)
        assertNotNull(a.findViewById<View>(R.id.task_guide))

        // The toast count is taken before the tap, so exactly one new toast is allowed, shown only
        // after the bar's animation has run.
        val toasts = ShadowToast.shownToastCount()
        f.tap("每日登录")
        idleUntil { medals.text == "我的勋章数：1/6" }
        runFor(600)
        assertEquals(16, f.requireView().findViewById<CusProgressView>(R.id.dailyPb).progress)
        // The reward toast, once, when the bar's animation ends.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("领取成功，奖励+10", ShadowToast.getTextOfLatestToast())
        // The claimed row moves to the end with its done-for-the-day label.
        assertEquals("每日登录|明天继续", f.rows().last())

        f.tap("看一个视频")
        // After the video, the row becomes claimable and moves to the top. The second tap below
        // claims it.
        idleUntil { f.rows().first() == "看一个视频|领 取" }
        runFor(600)
        f.tap("看一个视频")
        idleUntil { medals.text == "我的勋章数：2/6" }
        // Claimed rows keep to the end, higher sort first.
        assertEquals(listOf("看视频领勋章(0/5)|去完成", "试玩应用|立即安装", "常用应用|立即安装", "每日登录|明天继续", "看一个视频|明天继续"), f.rows())
    }
}
