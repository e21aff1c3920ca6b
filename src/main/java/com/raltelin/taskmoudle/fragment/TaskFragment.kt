/*
 * Shows the server's task list in a RecyclerView and runs what each row's button does. onResume
 * calls loadData, which loads CPA data and fetches the list for pageType, then passes a successful
 * reply to TaskFragmentLoadDataLambda. TaskFragmentItemBinder binds the rows. Its click handlers
 * call back into doTask, taskReward, dealInstallTaskClick and clickA4ApiTask. Claims go through
 * taskReward, which allows one request at a time and passes the reply to
 * TaskFragmentTaskRewardLambda. The profile in mTaskResp drives the medal bar, its text and the
 * bar animation.
 */
package com.raltelin.taskmoudle.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jy.coco.utils.TreeAnimUtil
import com.jy.common.BaseApplication
import com.jy.common.ext.http
import com.jy.common.ext.rv.bindData
import com.jy.common.ext.rv.vertical
import com.jy.common.ext.showToast
import com.jy.common.view.CusProgressView
import com.jy.utils.cache.SpManager
import com.jy.utils.cpa.CpaManager
import com.jy.utils.cpa.CpaResp
import com.jy.utils.utils.ApkUtils
import com.raltelin.taskmoudle.R
import com.raltelin.taskmoudle.net.TaskHttp
import com.raltelin.taskmoudle.other.RecyclerViewItemAnimInterface
import com.raltelin.taskmoudle.resp.TaskItemResp
import com.raltelin.taskmoudle.resp.TaskResp
import com.raltelin.taskmoudle.view.TaskBtnView
import com.sntech.ads.AdInfo
import com.sntech.ads.SNADS
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** The task list: the server's task rows, the medal progress, and what tapping a row does. */
class TaskFragment : Fragment() {
    val mFragment: Fragment get() = this
    /**
     * activity is null while detached, so reading this non-null getter then throws.
     */
    val mActivity: Activity get() = activity
    /** 1: a page that shows the task icons and coin amounts, and no guide. */
    var pageType = 0
    var isShowItemPb = true
    var animShow = true
    /**
     * loadData sets this, and this code clears it only when the request fails or the reply is not
     * a success.
     */
    var isLoading = false
    /**
     * Blocks a second claim while one is in flight. Here only the failure callback clears it.
     */
    var taskRewardIsLoading = false
    /**
     * This instance is bound to the adapter in onViewCreated, so new rows must go into this same
     * list.
     */
    val adapaterData = ArrayList<TaskItemResp>()
    var mTaskResp: TaskResp? = null
    /** A page's own progress view, if it has one; otherwise dailyPb is used. */
    var progressView: View? = null
    /**
     * The button of the claim in flight, stored by taskReward.
     */
    var curRewardView: View? = null
    /** 1 once the ad SDK reported the retention trial done: the type 40 row is claimable. */
    var curA4ApiTaskStatus = 0
    var curA4TaskUuid: String? = null
    var curA4TaskId = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_task, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.vertical()
        val app = BaseApplication.getBaseApplication()
        // Only an Application implementing RecyclerViewItemAnimInterface with a nonzero resource
        // gets a layout animation.
        if (app is RecyclerViewItemAnimInterface && app.itemAnimRes() != 0)
            recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(mActivity, app.itemAnimRes())
        recyclerView.bindData(adapaterData, R.layout.item_task, TaskFragmentItemBinder(this))
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so statuses refresh after returning from a video or another
        // app.
        loadData()
    }

    /**
     * Throws instead of returning null when there is no view.
     */
    fun requireView(): View = view ?: throw IllegalStateException("TaskFragment has no view")

    fun loadData() {
        isLoading = true
        // Both calls run in the request block, with the CPA load finishing before taskList is
        // called.
        http(this, {
            CpaManager.getInstance().load()
            TaskHttp.taskApi.taskList(pageType)
        }, { if (it.success()) TaskFragmentLoadDataLambda(this)(it) else isLoading = false }, { isLoading = false })
    }

    /** A generic row's button: claims (status 1) or does the task (status 0; video types 7 and 23). */
    fun doTask(item: TaskItemResp, view: View) {
        if (item.status == 1) {
            taskReward(item, view)
        } else if (item.status == 0 && (item.task_type == 7 || item.task_type == 23)) {
            SNADS.showRewardVideo(mActivity, "task") { watched ->
                if (watched) http(this, { TaskHttp.taskApi.doTask(item.id) }, {
                    if (!it.success()) showToast(it.message)
                    loadData()
                })
            }
        }
    }

    fun taskReward(item: TaskItemResp, view: View) {
        if (taskRewardIsLoading) return
        taskRewardIsLoading = true
        curRewardView = view
        // If the request fails, the last callback frees the guard. A reply goes to
        // TaskFragmentTaskRewardLambda.
        http(this, { TaskHttp.taskApi.taskReward(item.id) }, TaskFragmentTaskRewardLambda(this, item),
            { taskRewardIsLoading = false })
    }

    /** A CPA row's button (types 28 and 34): claim, open the installed app, or download and install it. */
    fun dealInstallTaskClick(button: TaskBtnView, item: TaskItemResp, cpa: CpaResp.CpaBean) {
        // init_status 8 sends the button to taskReward, the same claim a status-1 row makes.
        if (cpa.init_status == 8) {
            taskReward(item, button)
        } else if (CpaManager.isInstalled(cpa.package_name)) {
            ApkUtils.startApp(mActivity, cpa.package_name)
            // After the open is reported, the list reloads so the row's status can change.
            CpaManager.report(cpa, "task", "open", { loadData() }, { it.printStackTrace() })
        } else {
            CpaManager.report(cpa, "task", "download", { }, { it.printStackTrace() })
            // download blocks inside the request block. Only a returned file goes to the
            // installer, and the last callback shows the failure toast.
            http(this, { download(cpa) }, { file ->
                CpaManager.report(cpa, "task", "install", { }, { it.printStackTrace() })
                ApkUtils.installApk(mActivity, file.path)
            }, { showToast("下载失败，请稍后再试") })
        }
    }

    private fun download(cpa: CpaResp.CpaBean): File {
        // Named after the package in the cache dir, so downloading the same package again
        // overwrites the earlier file.
        val file = File(mActivity.cacheDir, cpa.package_name + ".apk")
        OkHttpClient().newCall(Request.Builder().url(cpa.download_url).build()).execute().use { resp ->
            check(resp.isSuccessful) { "download failed: " + resp.code }
            // The body is streamed straight into the file, and use closes both the file and the
            // response.
            file.outputStream().use { resp.body!!.byteStream().copyTo(it) }
        }
        return file
    }

    fun clickA4ApiTask(item: TaskItemResp, adInfo: AdInfo) {
        curA4ApiTaskStatus = 1
        loadData()
    }

    fun ziyouAdEvent(ids: List<Long>, action: String) {
        // The ids go as one comma-joined field, e.g. [3, 8] is sent as "3,8".
        http(this, { TaskHttp.taskApi.ziyouAdEvent(ids.joinToString(","), action) })
    }

    fun initUiByData() {
        // Throws if called before mTaskResp is set.
        val profile = mTaskResp!!.profile
        // The bar takes a percentage, e.g. 3 of 12 medals gives 25f. With total_num 0 the float
        // division gives NaN or infinity instead of throwing.
        requireView().findViewById<CusProgressView>(R.id.dailyPb).setProgress(
            profile.own_num * 100f / profile.total_num, profile.own_num.toString(), profile.total_num.toString()
        )
    }

    fun updateXunZhangNumber() {
        // Does nothing until a list has loaded.
        val profile = mTaskResp?.profile ?: return
        requireView().findViewById<TextView>(R.id.dailyModalTv).text =
            "我的勋章数：" + profile.own_num + "/" + profile.total_num
    }

    fun startPbAnim(from: Int, to: Int, end: () -> Unit) {
        val pb = requireView().findViewById<CusProgressView>(R.id.dailyPb)
        // With no reply yet, an empty profile gives 0 and 0 as the labels.
        val profile = mTaskResp?.profile ?: TaskResp.Profile()
        ValueAnimator.ofInt(from, to).setDuration(500).apply {
            addUpdateListener {
                // Only the bar position animates. The labels stay at the profile's counts.
                pb.setProgress((it.animatedValue as Int).toFloat(), profile.own_num.toString(), profile.total_num.toString())
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = end()
            })
        }.start()
    }

    /** A coin flies from the tapped button to the medal count. */
    fun addCart(view: View) {
        // The root is cast to ViewGroup to host the moving view. Any other root type throws here.
        TreeAnimUtil.instance.appleMove(requireView().findViewById(R.id.dailyModalTv), view, requireView() as ViewGroup)
    }

    fun lingquSuccess(item: TaskItemResp, resp: TaskResp?) {
        showToast("领取成功，奖励+" + item.amount)
    }

    /** Once per install: a hint under the button of the first task to do. */
    fun checkTaskGuide() {
        if (SpManager.getBoolean("task_guide_shown", false)) return
        // The hint is positioned with x and y inside a FrameLayout root. Any other root skips the
        // guide without marking it shown.
        val root = view as? FrameLayout ?: return
        val btn = firstTodoButton(root.findViewById(R.id.recyclerView)) ?: return
        // Marked before the hint is added, so it is never offered again, even if the screen closes
        // at once.
        SpManager.save("task_guide_shown", true)
        val at = IntArray(2).also { btn.getLocationInWindow(it) }
        val rootAt = IntArray(2).also { root.getLocationInWindow(it) }
        val hint = TextView(mActivity)
        hint.id = R.id.task_guide
        hint.text = "点这里做任务，领勋章"
        hint.setTextColor(Color.WHITE)
        hint.setBackgroundResource(R.drawable.shape_task_btn_orange)
        hint.setOnClickListener { root.removeView(hint) }
        root.addView(hint, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        // Window coordinates minus the root's give the button's place inside the root, and adding
        // its height puts the hint just below it. For example, a button at y 600 in a root at 200
        // with height 80 gives y 480.
        hint.x = (at[0] - rootAt[0]).toFloat()
        hint.y = (at[1] - rootAt[1] + btn.height).toFloat()
    }

    /** The first button (in list order) whose row, as TaskBtnView tagged it, is a task to do. */
    private fun firstTodoButton(v: View): View? =
        if ((v.getTag(R.id.fhx_zhidaole) as? TaskItemResp)?.status == 0) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstTodoButton(g.getChildAt(it)) } }
}
