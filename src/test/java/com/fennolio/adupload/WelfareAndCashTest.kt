/*
 * Drives the welfare task screens and the withdrawal screen under Robolectric against the local
 * test server, and checks both what each screen shows and what the server records. setUp gives
 * every test a reset server, a new user's token held by both the test and CacheManager, and
 * cleared ShareDetailInfo data. A click only records the activity it starts, so tests build each
 * next activity themselves. They wait with idleUntil because server answers arrive on other
 * threads. Server values are set through /_test/ posts before a screen is built, or are followed
 * by a reload such as initData, so the screen reads the new values.
 */
package com.fennolio.adupload

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennolio.adupload.UI.ADDetailActivity
import com.fennolio.adupload.UI.DataxU
import com.fennolio.adupload.UI3.FLZXActivity
import com.fennolio.adupload.UI3.RedPackDialog3
import com.fennolio.adupload.UI3_1.CpmCashActivity
import com.jy.coco.App
import com.jy.coco.TestServer
import com.jy.coco.className
import com.jy.coco.dialog
import com.jy.coco.dialog.CashVideoDialog
import com.jy.coco.idleUntil
import com.jy.coco.nextStarted
import com.jy.coco.runFor
import com.jy.share.ShareDetailInfo
import com.jy.utils.cache.CacheManager
import com.raltelin.taskmoudle.ui.CashRecordActivity
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WelfareAndCashTest {
    /**
     * Token of the user logged in by setUp. It is passed to TestServer.post so the test's own
     * calls act on the same user as the app.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        TestServer.start()
        // Comes after start, which posts the reset, so the user logged in here belongs to the
        // fresh state.
        token = TestServer.login()
        // Hands the same token to the app, so its requests act on the user the test checks.
        CacheManager.updateToken(token)
        ShareDetailInfo.clearData()
    }

    /**
     * Reads a TextView's text. A missing id throws instead of giving null.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /** The list's row views (the list stand-in holds them in its one child). */
    private fun rows(v: View) = (v.findViewById<RecyclerView>(R.id.recyList).getChildAt(0) as ViewGroup).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }
    /**
     * Waits up to idleUntil's default 5000 ms for the newest toast to equal t, and fails the test
     * otherwise. Earlier toasts do not count.
     */
    private fun toastIs(t: String) = idleUntil { ShadowToast.getTextOfLatestToast() == t }

    private fun flzx(): FLZXActivity {
        val a = Robolectric.buildActivity(FLZXActivity::class.java).setup().get()
        // Rows come from a server answer, so the list is polled until both tasks are in. Tests
        // index rows 0 and 1.
        idleUntil { rows(a.window.decorView).size == 2 }
        return a
    }

    @Test
    fun welfareButtonShowsATaskAndItsListOpensTheTrialPage() {
        val a = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btn_fuli).performClick()
        // The dialog joins the activity's content only after the task answer arrives, so it is
        // polled for.
        idleUntil { a.dialog<RedPackDialog3>() != null }
        val d = a.dialog<RedPackDialog3>()!!
        assertEquals(listOf("福利应用1", "完成任务可领", "+2"), listOf(R.id.title_tv, R.id.desc_tv, R.id.tixianquan).map { text(d, it) })
        d.findViewById<View>(R.id.download_button).performClick()
        // Drains every intent started so far and checks the last one. last() throws if the click
        // started nothing.
        assertEquals(FLZXActivity::class.java.name, generateSequence { nextStarted() }.last().className())
        // A started activity is only recorded, so the welfare list is built here by the test.
        val row = rows(flzx().window.decorView)[0]
        assertEquals(listOf("福利应用1", "+2提现券", "去完成"), listOf(R.id.title_tv, R.id.tixianquan, R.id.tixianbtn).map { text(row, it) })
        row.performClick()
        assertEquals(ADDetailActivity::class.java.name, nextStarted().className())
        // The row click fills DataxU with the task's uuid and its ticket value, the same 2 shown
        // as +2 on the row.
        assertEquals(listOf("flzx-1", "2"), listOf(DataxU.postADBean.task_uuid, DataxU.balance))
        // The task's apk finishing its download turns the still shown dialog to the install step.
        CpmManager.getInstance().downloadApk(a, d.task.task_info, null)
        idleUntil { d.type == d.anzhuan }
    }

    @Test
    fun aPaidWelfareTaskShowsDoneAndDoesNotOpen() {
        TestServer.post("/cpm/report", "task_uuid=flzx-2&action=install", token)
        TestServer.post("/cpm/taskJihuo", "task_uuid=flzx-2", token)
        assertEquals(4, serverState(token).getInt("tickets"))
        val row = rows(flzx().window.decorView)[1]
        assertEquals("已完成", text(row, R.id.tixianbtn))
        row.performClick()
        // Null means the click on the finished row started no activity.
        assertNull(nextStarted())
    }

    @Test
    fun withdrawalAsksForTheBindThenPaysAndKeepsRecords() {
        // Gold is set both in App.new_gold and on the server, so the screen and the server agree
        // on 150.
        App.new_gold = 150
        TestServer.post("/_test/adupload", "gold=150", token)
        val a = Robolectric.buildActivity(CpmCashActivity::class.java).setup().get()
        val v = a.window.decorView
        // The money text and the rows come from separate answers, so both are awaited. With 150
        // gold the money shows 0.3元.
        idleUntil { text(v, R.id.money) == "0.3元" && rows(v).size == 2 }
        assertEquals(listOf("当前金币数", "150"), listOf(text(v, R.id.keyword), text(v, R.id.keywordNumber)))
        a.findViewById<View>(R.id.tixianbtn2).performClick()
        // For a user not yet bound, the first click brings up an alert dialog, and its positive
        // button does the bind.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        toastIs("微信绑定成功！")
        // Lets 600 ms of main looper clock pass, so delayed work from the bind step runs before
        // the second click.
        runFor(600)
        a.findViewById<View>(R.id.tixianbtn2).performClick()
        toastIs("提现成功，已到账微信")
        idleUntil { text(v, R.id.money) == "1.0元" }
        // Checks the server after the payout. Gold falls from 150 to 50, and balance divided by
        // 0.3 is truncated by toInt to 1, so any balance from 0.3 up to just under 0.6 passes.
        assertEquals(listOf(50, 1), serverState(token).let { listOf(it.getInt("gold"), (it.getDouble("balance") / 0.3).toInt()) })
        a.findViewById<View>(R.id.tixianjilu).performClick()
        // The records screen is built from the intent that the tixianjilu click recorded.
        val r = Robolectric.buildActivity(CashRecordActivity::class.java, nextStarted()).setup().get().window.decorView
        idleUntil { rows(r).size == 1 }
        assertEquals(listOf("每日提现", "0.30元"), listOf(text(rows(r)[0], R.id.title_tv), text(rows(r)[0], R.id.money)))
    }

    @Test
    fun theNewUserItemAsksForVideosThenWithdrawsOnceAndHides() {
        // Marks the user bound on the server first, so the withdrawal below goes on without the
        // bind dialog seen in the test above.
        TestServer.post("/_test/adupload", "is_bind=1", token)
        val a = Robolectric.buildActivity(CpmCashActivity::class.java).setup().get()
        val v = a.window.decorView
        idleUntil { v.findViewById<View>(R.id.xinshoulayout).isShown }
        assertEquals("0.30元", text(v, R.id.xinmoney))
        a.findViewById<View>(R.id.xintixianbtn2).performClick()
        idleUntil { a.dialog<CashVideoDialog>() != null }
        // Each v_go click plays one video. The 600 ms of clock after it lets that video finish
        // before the next click.
        repeat(3) { a.findViewById<View>(R.id.v_go).performClick(); runFor(600) }
        idleUntil { text(v, R.id.xintypeNumber) == "已完成，可以提现啦" }
        a.findViewById<View>(R.id.xintixianbtn2).performClick()
        toastIs("提现成功，已到账微信")
        assertEquals(View.GONE, v.findViewById<View>(R.id.xinshoulayout).visibility)
        // Reloads the config by hand, then polls the server's own config answer until it carries
        // button_status false. This shows that the item stays hidden after a reload.
        a.withdrawconfig()
        runFor(100)
        idleUntil { TestServer.post("/cpm/withdrawconfig", "", token).contains("\"button_status\": false") }
        assertEquals(View.GONE, v.findViewById<View>(R.id.xinshoulayout).visibility)
    }

    @Test
    fun ticketRowsNeedEnoughTicketsAndAnUnlock() {
        TestServer.post("/_test/adupload", "is_bind=1", token)
        val a = Robolectric.buildActivity(CpmCashActivity::class.java).setup().get()
        val v = a.window.decorView
        idleUntil { rows(v).size == 2 }
        // The list is reversed before the compare, so the first row's unlock view is GONE and the
        // second row's is VISIBLE.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows(v).map { it.findViewById<View>(R.id.unlock).visibility }.reversed())
        rows(v)[0].findViewById<View>(R.id.tixianbtn).performClick()
        toastIs("当前提现券不足哦~可以通过看视频完成任务获取提现券！")
        TestServer.post("/_test/adupload", "tickets=3", token)
        // The screen only sees the new ticket count after initData asks the server again.
        a.initData()
        idleUntil { text(rows(v)[0], R.id.tixianquanNumber) == "：3/2" }
        rows(v)[0].findViewById<View>(R.id.tixianbtn).performClick()
        toastIs("兑换成功，已到账微信")
        // The exchange spends 2 of the 3 tickets, so "：3/2" before becomes "：1/2" after.
        idleUntil { text(rows(v)[0], R.id.tixianquanNumber) == "：1/2" }
    }
}
