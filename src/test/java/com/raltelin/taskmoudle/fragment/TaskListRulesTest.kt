/*
 * Feeds hand-built responses to TaskFragment's list and claim handlers, TaskFragmentLoadDataLambda
 * and TaskFragmentTaskRewardLambda, then checks the order of adapaterData, row fields and the
 * medal text. The fragment is hosted in a plain activity after a TestServer login, and setup waits
 * for its own first load so later handler calls don't race it. CPA rows depend on CpaManager's
 * loaded tasks, and the retention row depends on SNADS.retentionTask together with
 * curA4ApiTaskStatus, so each test sets those before calling load.
 */
package com.raltelin.taskmoudle.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.TextView
import com.jy.coco.R
import com.jy.coco.TestServer
import com.jy.coco.idleUntil
import com.jy.common.resp.TaskRewardResp
import com.jy.utils.bean.RespJson
import com.jy.utils.cache.CacheManager
import com.jy.utils.cpa.CpaManager
import com.raltelin.taskmoudle.resp.TaskItemResp
import com.raltelin.taskmoudle.resp.TaskResp
import com.sntech.ads.AdInfo
import com.sntech.ads.SNADS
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
import org.robolectric.shadows.ShadowToast

/** The rules the list and claim handlers apply, run on a TaskFragment hosted in a plain activity. */
@RunWith(RobolectricTestRunner::class)
class TaskListRulesTest {
    private lateinit var token: String
    private lateinit var f: TaskFragment

    @Before
    fun host() {
        TestServer.start()
        token = TestServer.login("task-rules")
        CacheManager.updateToken(token)
        // retentionTask is set on the class itself, so a value from another test would otherwise
        // carry over.
        SNADS.retentionTask = null
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        f = TaskFragment()
        // commitNow attaches the fragment synchronously, so the wait below starts with it in
        // place.
        a.fragmentManager.beginTransaction().replace(android.R.id.content, f).commitNow()
        // Both conditions are needed: data present and isLoading false mean the first fetch has
        // finished before a test overwrites adapaterData.
        idleUntil { f.adapaterData.isNotEmpty() && !f.isLoading }
    }

    /**
     * Sets just these fields. The defaults are status 0, sort 0 and amount 10.
     */
    private fun row(id: Long, type: Int, status: Int = 0, sort: Int = 0, amount: String = "10") =
        TaskItemResp(id = id, task_type = type, status = status, sort = sort, amount = amount)

    /**
     * A code-200 response wrapping data, the shape the handlers take from the server.
     */
    private fun <T> ok(data: T) = RespJson<T>().apply { code = 200; this.data = data }

    /** The server's rows 2 (video), 4 (CPA install), 5 (CPA keep) and 6 (retention), through the list handler. */
    private fun load(): List<Long> {
        val rows = arrayListOf(row(2, 7), row(4, 28), row(5, 34), row(6, 40))
        // Calls the list handler directly and returns the ids in the order it leaves them.
        TaskFragmentLoadDataLambda(f)(ok(TaskResp(rows, TaskResp.Profile(0, 6))))
        return f.adapaterData.map { it.id }
    }

    @Test
    fun cpaAndRetentionRowsShowOnlyWithTheirTaskAndLeadWhenClaimable() {
        // No retention task from the SDK: its row goes; the CPA rows get their tasks.
        assertEquals(listOf(2L, 4L, 5L), load())
        // Index 1 is id 4, the CPA install row, paired with the server's trial package.
        assertEquals("com.example.trial", f.adapaterData[1].cpaResp!!.package_name)
        assertTrue(f.adapaterData[2].cpaResp!!.isKeepTask)

        // Both CPA trials done, the SDK's retention trial done: each claimable row moves to the top.
        for (uuid in listOf("cpa-install-1", "cpa-keep-1"))
            // Reporting an open for both CPA task uuids marks them done on the server. CpaManager
            // must then reload before load sees it.
            TestServer.post("/task/cpa/report", "task_uuid=$uuid&scene=task&action=open", token)
        CpaManager.getInstance().load()
        SNADS.retentionTask = AdInfo("a4-1", "广告应用", "com.example.ad")
        f.curA4ApiTaskStatus = 1
        // The claimable rows come out as 6, 5, 4, the reverse of their order in the response,
        // ahead of the unclaimable video row 2.
        assertEquals(listOf(6L, 5L, 4L, 2L), load())
        assertEquals(1, f.adapaterData[0].status)
        // The retention row's show was reported to the server, which now lets it be claimed.
        idleUntil { TestServer.post("/task/reward", "id=6", token).contains("\"medal_num\": 1") }

        // Once paid, the server offers no CPA task and their rows go.
        TestServer.post("/task/reward", "id=4", token)
        TestServer.post("/task/reward", "id=5", token)
        CpaManager.getInstance().load()
        SNADS.retentionTask = null
        // Only the video row is left once the CPA tasks are paid and the SDK's task is gone.
        assertEquals(listOf(2L), load())
    }

    @Test
    fun aCpaRowDownloadsAndInstallsThenOpensThenClaims() {
        // Tapping the row in its install state starts a download that ends in the installer
        // intent.
        f.tap("试玩应用")
        lateinit var install: Intent
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
        // The server's CPA list then records init_status 2 for the task.
        idleUntil { TestServer.post("/task/cpa/list", "", token).contains("\"init_status\": 2") }

        // With the trial package installed in the shadow package manager, a reload turns the row's
        // button to its open label.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.example.trial"; applicationInfo = ApplicationInfo() })
        f.loadData()
        idleUntil { "试玩应用|立即打开" in f.rows() }
        // Opening the installed app makes the row claimable and moves it to the top, and the next
        // tap claims one medal.
        f.tap("试玩应用")
        idleUntil { f.rows().first() == "试玩应用|领 取" }
        f.tap("试玩应用")
        idleUntil { f.requireView().findViewById<TextView>(R.id.dailyModalTv).text == "我的勋章数：1/6" }
    }

    @Test
    fun aClaimedRowGoesBeforeTheFirstClaimedRowOfLowerSort() {
        // Row 10 is claimable with sort 7. Rows 12 and 13 are already claimed (status 2), with
        // sorts 9 and 5.
        val claim = row(10, 23, status = 1, sort = 7)
        f.adapaterData.apply { clear(); addAll(listOf(claim, row(11, 7, sort = 3), row(12, 7, 2, 9), row(13, 7, 2, 5))) }
        // Profile(0, 4) shows up as 1/4 in the medal text after one claim, so it holds the count
        // and the total.
        f.mTaskResp = TaskResp(ArrayList(f.adapaterData), TaskResp.Profile(0, 4))
        // Claiming 10 places it before 13, the first claimed row with a lower sort: 11 unclaimed,
        // 12 (sort 9), 10 (sort 7), 13 (sort 5). The response's 30 becomes its amount and its
        // status turns to 2.
        TaskFragmentTaskRewardLambda(f, claim)(ok(TaskRewardResp(30, 1)))
        assertEquals(listOf(11L, 12L, 10L, 13L), f.adapaterData.map { it.id })
        assertEquals(2, claim.status)
        assertEquals("30", claim.amount)
        assertEquals("我的勋章数：1/4", f.requireView().findViewById<TextView>(R.id.dailyModalTv).text)

        // Lower than every claimed row: it goes to the end.
        val low = row(11, 7, status = 1, sort = 3)
        // Taken from the front, 11 meets claimed sorts 9, 7 and 5, none below 3, which gives 12,
        // 10, 13, 11.
        TaskFragmentTaskRewardLambda(f, low)(ok(TaskRewardResp(10, 2)))
        assertEquals(listOf(12L, 10L, 13L, 11L), f.adapaterData.map { it.id })
    }

    @Test
    fun aRetentionClaimPaysTheRowAmountAndEndsTheTaskAndAFailedClaimSaysWhy() {
        SNADS.retentionTask = AdInfo("a4-1", "广告应用", "com.example.ad")
        f.curA4ApiTaskStatus = 1
        // A retention row (type 40) that is claimable with amount 80, while the SDK has a task and
        // curA4ApiTaskStatus is 1.
        val a4 = row(6, 40, status = 1, amount = "80")
        f.adapaterData.apply { clear(); addAll(listOf(a4, row(2, 7))) }
        val answer = ok(TaskRewardResp(0, 1))
        // The answer's amount of 0 is replaced by the row's 80. The row leaves the list, and the
        // SDK task and status are both cleared.
        TaskFragmentTaskRewardLambda(f, a4)(answer)
        assertEquals(80, answer.data.amount)
        assertEquals(listOf(2L), f.adapaterData.map { it.id })
        assertNull(SNADS.retentionTask)
        assertEquals(0, f.curA4ApiTaskStatus)

        // Set to true first, so the check shows that the failure path resets it. The server's
        // message becomes the toast.
        f.taskRewardIsLoading = true
        TaskFragmentTaskRewardLambda(f, row(2, 7))(RespJson<TaskRewardResp>().apply { code = 500; message = "任务还没完成，不能领取" })
        assertFalse(f.taskRewardIsLoading)
        assertEquals("任务还没完成，不能领取", ShadowToast.getTextOfLatestToast())
    }
}
