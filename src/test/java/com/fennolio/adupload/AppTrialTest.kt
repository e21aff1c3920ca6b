/*
 * Robolectric tests that drive the app-trial flow against a local TestServer. A red-pack dialog or
 * the trial page downloads an apk, the test fakes its install, and server state then shows the
 * payment. install and installerApk stand in for the system's installer, and serverState reads
 * what the server recorded. setUp logs in and routes RxJava's computation scheduler to a
 * TestScheduler, so count-downs move only through tickUntil or clock.advanceTimeBy. tearDown
 * resets the hooks.
 */
package com.fennolio.adupload

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fennolio.adupload.UI.ADDetailActivity
import com.fennolio.adupload.UI.AckDialog
import com.fennolio.adupload.UI.DataxU
import com.fennolio.adupload.UI2.AckDialog2
import com.fennolio.adupload.UI2.RedPackDialog2
import com.fennolio.adupload.UI3.RedPackDialog3
import com.google.gson.Gson
import com.jy.coco.TestServer
import com.jy.coco.dialog
import com.jy.coco.idleUntil
import com.jy.coco.runFor
import com.jy.common.Tools
import com.jy.utils.cache.CacheManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.cocos2dx.javascript.AppActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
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
import java.util.concurrent.TimeUnit

/** What the system does for an install: the package manager holds the app, and PACKAGE_ADDED goes out. */
fun install(pkg: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg }
    })
    // installPackage only changes what the package manager reports. The broadcast reaches code
    // that listens for PACKAGE_ADDED.
    app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg")))
}

/** The apk handed to the installer since the last call, or null. */
fun installerApk(): String? = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
    .firstOrNull { it.type == "application/vnd.android.package-archive" }?.data?.lastPathSegment

/**
 * Reads the test server's record for this login, e.g. a status per task_uuid and a balance.
 */
fun serverState(token: String) = JSONObject(TestServer.post("/_test/adupload", "", token)).getJSONObject("data")

/** A task bean as the server hands it out. */
fun cpaBean(pkg: String, newStyle: Boolean = true, bonusType: String = "cash") = Gson().fromJson(
    """{"task_uuid":"cpa-1","package_name":"$pkg","app_name":"试玩","bonus_type":"$bonusType","new_pop_style":$newStyle,
    "download_url":"http://127.0.0.1:${TestServer.PORT}/apk"}""", CpaResp.CpaBean::class.java)

/**
 * The Robolectric runner lets these tests build activities and shadow the package manager on the
 * JVM.
 */
@RunWith(RobolectricTestRunner::class)
class AppTrialTest {
    // Timers scheduled on the computation scheduler wait for this clock and never for real time.
    private val clock = TestScheduler()
    private lateinit var token: String

    @Before
    fun setUp() {
        TestServer.start()
        token = TestServer.login()
        // The app's requests and serverState then use the same login.
        CacheManager.updateToken(token)
        // Each computation scheduler lookup after this returns clock until RxJavaPlugins.reset
        // runs in tearDown.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Lets the trial count-down's clock run until cond holds. */
    private fun tickUntil(cond: () -> Boolean) = idleUntil { clock.advanceTimeBy(1, TimeUnit.SECONDS); cond() }

    // True once the end card's success view is shown, whether the view is a dialog or an activity
    // window.
    private fun success(v: View) = v.findViewById<View>(R.id.endcard_success).isShown

    @Test
    fun trialRedPackDownloadsInstallsOpensAndPays() {
        val a = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btn_shiwan).performClick()
        idleUntil { a.dialog<RedPackDialog2>() != null }
        val d = a.dialog<RedPackDialog2>()!!
        val btn = d.findViewById<ProgressButton>(R.id.download_button)
        // The dialog starts at the download step with a 0.30 reward.
        assertEquals("0.30元", d.findViewById<TextView>(R.id.newMoney).text.toString())
        assertEquals("立即下载", btn.text.toString())
        btn.performClick()
        // When the download finishes, the button moves to the install step and the apk named after
        // the package goes to the installer.
        idleUntil { btn.text.toString() == "安装应用" }
        assertEquals("com.trial.redpack.apk", installerApk())
        install("com.trial.redpack")
        // Once the server marks cpa-1 with status 2 after the install, the button offers to
        // continue the trial.
        idleUntil { serverState(token).getJSONObject("status").optInt("cpa-1") == 2 }
        assertEquals("继续试玩", btn.text.toString())
        // Lets 2 s of real time pass, then ticks the clock until the success card shows.
        runFor(2000)
        tickUntil { success(d) }
        // After init_status reaches 9, the server balance and the card both show the 0.30 reward.
        idleUntil { DataxU.postADBean.init_status == 9 }
        assertEquals(0.3, serverState(token).getDouble("balance"), 0.001)
        assertEquals("+0.30元", d.findViewById<TextView>(R.id.tv_success_money).text.toString())
    }

    @Test
    fun trialPageStepsThroughDownloadInstallAndTrial() {
        DataxU.setBalance("2")
        DataxU.setPostADBean(cpaBean("com.trial.page1", newStyle = false))
        val c = Robolectric.buildActivity(ADDetailActivity::class.java).setup()
        val a = c.get()
        val steps = a.findViewById<IndicatorView>(R.id.indicatorview)
        // The page starts at step 1 and, with no click made, has its download done by step 2.
        assertEquals(1, steps.step)
        runFor(500)
        idleUntil { steps.step == 2 }
        assertEquals("com.trial.page1.apk", installerApk())
        install("com.trial.page1")
        idleUntil { steps.step == 3 && serverState(token).getJSONObject("status").optInt("cpa-1") == 2 }
        runFor(2000)
        // Paused before ticking, since the count-down runs only while the page is in the
        // background.
        c.pause()
        tickUntil { success(a.window.decorView) }
        idleUntil { DataxU.getPostADBean().init_status == 9 }
        c.resume()
        a.findViewById<View>(R.id.close).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun aBonusTrialsSuccessCardPaysItsRewardOnClose() {
        // Installed up front, so openApp can go straight to the trial.
        install("com.trial.bonus")
        val bean = cpaBean("com.trial.bonus", bonusType = "bonus")
        DataxU.setPostADBean(bean)
        val a = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val rewarded = mutableListOf<String?>()
        // An anonymous object with an @Subscribe method collects each reward event's task_uuid.
        val sub = object { @Subscribe fun on(e: NewCTaskRewardEvent) { rewarded += e.task_uuid } }
        EventBus.getDefault().register(sub)
        val d = RedPackDialog2(a, bean) {}
        Tools.showCommonDialog(a, d)
        d.openApp()
        tickUntil { success(d) }
        // Closing the success card of a bonus task posts NewCTaskRewardEvent once and dismisses
        // the dialog.
        d.findViewById<View>(R.id.tv_endcard_success_close).performClick()
        EventBus.getDefault().unregister(sub)
        assertEquals(listOf("cpa-1"), rewarded)
        assertFalse(d.isShow())
    }

    @Test
    fun aFailedDownloadGivesTheButtonItsStepBack() {
        val bean = cpaBean("com.trial.fail")
        DataxU.setPostADBean(bean)
        val d = RedPackDialog2(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), bean) {}
        Tools.showCommonDialog(d.mActivity, d)
        val page = Robolectric.buildActivity(ADDetailActivity::class.java).setup().get()
        // Progress 50 and then -1 are posted. After -1 both the dialog and the page are back at
        // the download step.
        listOf(50, -1).forEach { EventBus.getDefault().post(DownloadEvent(it)) }
        assertEquals("立即下载", d.findViewById<TextView>(R.id.download_button).text.toString())
        assertEquals("立即下载", page.findViewById<TextView>(R.id.download_button).text.toString())
        d.dismiss()
    }

    @Test
    fun givingUpOnTheTrialPageClosesItsDialogAndDropsItsPendingOpen() {
        install("com.trial.leave")
        DataxU.setPostADBean(cpaBean("com.trial.leave", newStyle = false))
        val c = Robolectric.buildActivity(ADDetailActivity::class.java).setup()
        val a = c.get()
        // Closing the page first asks through AckDialog, and that dialog's give-up button finishes
        // the activity.
        a.findViewById<View>(R.id.close).performClick()
        val ack = a.dialog<AckDialog>()!!
        ack.findViewById<View>(R.id.jixutuichu).performClick()
        assertTrue(a.isFinishing)
        // The dialog is hidden and also unregistered from EventBus.
        assertFalse(ack.isShow() || EventBus.getDefault().isRegistered(ack))
        c.destroy()
        // After destroy and 3 s, the page's openAppDispose is null.
        runFor(3000)
        assertNull(a.openAppDispose)
    }

    @Test
    fun trialPageWithoutTaskCloses() {
        // With no task set, creating the page posts ADSuccessEvent and finishes at once.
        DataxU.postADBean = null
        var ended = false
        val sub = object { @Subscribe fun on(e: ADSuccessEvent) { ended = true } }
        EventBus.getDefault().register(sub)
        val a = Robolectric.buildActivity(ADDetailActivity::class.java).create().get()
        EventBus.getDefault().unregister(sub)
        assertTrue(a.isFinishing && ended)
    }

    @Test
    fun theStepFollowsInstallAndFileState() {
        val bean = cpaBean("com.trial.steps")
        DataxU.setPostADBean(bean)
        val a = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Builds a fresh set of the three dialogs on each call and reads each one's step: two
        // button texts and RedPackDialog3's type.
        fun texts(): List<String> {
            val d = RedPackDialog2(a, bean) {}
            val ack = AckDialog(a, "", 30) {}
            val d3 = RedPackDialog3(a, WelfareTask(bean, "", "2", 0, 30)) {}
            listOf(d, ack, d3).forEach { Tools.showCommonDialog(a, it) }
            val r = listOf(d.findViewById<Button>(R.id.download_button).text.toString(),
                ack.findViewById<Button>(R.id.confirm_btn).text.toString(), d3.type.toString())
            listOf(d, ack, d3).forEach { it.dismiss() }
            return r
        }
        // With no file and no install, every dialog shows the download step and the type is 3.
        assertEquals(listOf("立即下载", "立即下载", "3"), texts())
        // A file at the path CpmManager gives for the apk moves every dialog to the install step,
        // type 1.
        CpmManager.getInstance().apkFile(bean).apply { parentFile?.mkdirs() }.writeBytes(ByteArray(10))
        assertEquals(listOf("安装应用", "安装应用", "1"), texts())
        // Once the package is installed, the dialogs offer to continue the trial, type 2.
        install("com.trial.steps")
        assertEquals(listOf("继续试玩", "继续试玩", "2"), texts())
    }

    @Test
    fun closingTheRedPackEarlyAsksAndGivingUpCloses() {
        val bean = cpaBean("com.trial.close")
        DataxU.setPostADBean(bean)
        val a = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        var closed: Int? = null
        val sub = object { @Subscribe fun on(e: RedPackCloseEvent) { closed = e.count } }
        EventBus.getDefault().register(sub)
        val d = RedPackDialog2(a, bean) {}
        Tools.showCommonDialog(a, d)
        // An early close asks first through AckDialog2, whose tip opens with a three-step prompt.
        d.findViewById<View>(R.id.close_v).performClick()
        val ack = a.dialog<AckDialog2>()!!
        assertTrue(ack.findViewById<TextView>(R.id.cacel_tip).text.toString().startsWith("仅需3步即可完成提现"))
        ack.findViewById<View>(R.id.jixutuichu).performClick()
        EventBus.getDefault().unregister(sub)
        assertFalse(d.isShow() || ack.isShow())
        // Giving up posts RedPackCloseEvent with count 1 and closes both dialogs.
        assertEquals(1, closed)
    }

    @Test
    fun theCountDownRunsOnlyWhileAwayAndAReturnTopsItUpToTen() {
        install("com.trial.count")
        DataxU.setBalance("2")
        DataxU.setPostADBean(cpaBean("com.trial.count"))
        val c = Robolectric.buildActivity(ADDetailActivity::class.java).setup()
        val a = c.get()
        // The app is already installed, so the button starts the trial, and pausing the page
        // starts the count-down.
        a.findViewById<View>(R.id.download_button).performClick()
        c.pause()
        // Ticks the clock a second at a time until daojishishijian reads 5.
        tickUntil { a.daojishishijian == 5L }
        c.resume()
        // After resuming, 10 s of clock pass and the value still reads 10. The return raised it to
        // 10, and it did not count down while the page was in front.
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        runFor(100)
        assertEquals(10L, a.daojishishijian)
        // The return also shows AckDialog, asking for 10 more seconds of trial.
        val ack = a.dialog<AckDialog>()!!
        assertEquals("再试玩10秒，奖励立即到账微信，是否继续试玩？", ack.findViewById<TextView>(R.id.cacel_tip).text.toString())
    }
}
