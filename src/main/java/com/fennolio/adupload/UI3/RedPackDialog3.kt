/*
 * Shows one welfare task as a dialog (app icon, name, description, reward) with a single action
 * button whose artwork depends on whether the task's app is installed, its apk is already on disk,
 * or neither. initUI wires the close and action clicks, registers this dialog on EventBus and then
 * fills the views through initData, while onDismiss unregisters it. Every shown path that calls
 * the caller's block passes false. A posted DownLoadSuccsss event re-runs showStep so the button
 * matches the app's current state.
 */
package com.fennolio.adupload.UI3

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.adupload.CpmManager
import com.fennolio.adupload.CpmManagerNew
import com.fennolio.adupload.NewCpmResp
import com.fennolio.adupload.ProgressButton
import com.fennolio.adupload.R
import com.fennolio.adupload.RedPackCloseEvent
import com.fennolio.adupload.UI.DataxU
import com.fennolio.adupload.WelfareTask
import com.fennolio.madlib.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jy.common.base.BaseDialog
import com.jy.common.ext.gone
import com.jy.common.ext.noDoubleClick
import com.jy.common.ext.visible
import com.jy.common.view.BoundsTextView
import com.jy.utils.um.Report
import com.jy.utils.utils.ApkUtils
import com.jy.utils.utils.UI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RedPackDialog3(mActivity: Activity, val task: WelfareTask, val block: (Boolean) -> Unit) : BaseDialog(mActivity) {

    /**
     * Set by showStep to one of the three step constants below, and 0 until the first call.
     */
    var type = 0
    val anzhuan = 1
    val shiwan = 2
    val xiazai = 3

    override fun initUI() {
        Report.onEvent(
            "fulirenwuchufa",
            statisticsDesc = "用户触发任务弹窗，统计触发该弹窗的用户数据"
        )
        // Closing dismisses, posts RedPackCloseEvent(1) for other bus listeners, reports the click
        // and tells the caller false.
        findViewById<ImageView>(R.id.cancel_btn).noDoubleClick {
            dismiss()
            EventBus.getDefault().post(RedPackCloseEvent(1))
            Report.onEvent("fulirenwuguanbi", "，任务弹窗，用户点击关闭按钮，统计点击关闭按钮的数据")
            block.invoke(false)
        }
        // initData calls showStep again, and each call reports an event, so opening the dialog
        // reports its step twice.
        showStep()
        findViewById<ProgressButton>(R.id.download_button).noDoubleClick {
            // The action reads the cached response from CpmManagerNew, not the task, and with no
            // response the dialog only closes.
            val resp: NewCpmResp? = CpmManagerNew.getInstance().getmCpaResp()
            if (resp == null) {
                dismiss()
                block.invoke(false)
                return@noDoubleClick
            }

            block.invoke(false)
            // The response is stored in DataxU before FLZXActivity is started.
            DataxU.setDatas(resp)
            FLZXActivity.start(mActivity)
            Report.onEvent(
                "fulirenwudianji",
                statisticsDesc = "任务弹窗，用户点击按钮，统计点击按钮的行为数据"
            )
            // Dismissal waits 1000 ms, so the dialog stays up while the activity opens; Handler()
            // binds to the looper of the click's thread.
            Handler().postDelayed({
                dismiss()
            }, 1000)
        }
        // EventBus throws if the same subscriber registers twice, so a repeated initUI must not
        // register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initData()
    }

    class DownLoadSuccsss

    /**
     * MAIN delivery runs showStep's view updates on the UI thread, whatever thread posts the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadSuccess(event: DownLoadSuccsss) {
        showStep()
    }

    // Sets the button state: installed -> try out, apk downloaded -> install, otherwise -> download
    private fun showStep() {
        // Installation is checked first, so an installed app gets the try-out step even when its
        // apk is still on disk. The install and download steps use the same drawable and differ
        // only in type and reported event.
        if (ApkUtils.isInstall(task.task_info.package_name)) {
            type = shiwan
            findViewById<ProgressButton>(R.id.download_button).text = ""
            findViewById<ProgressButton>(R.id.download_button).setBackgroundResource(R.drawable.ad_upload_dakaitiyan)
            Report.onEvent("zyswts", "用户未完成试玩条件，返回页面，试玩提示弹窗自动触发，统计试玩弹窗自动触发的用户数据")
        } else if (CpmManager.getInstance().apkExist(task.task_info)) {
            type = anzhuan
            LogUtils.showLog("exist=true")
            findViewById<ProgressButton>(R.id.download_button).text = ""
            findViewById<ProgressButton>(R.id.download_button).setBackgroundResource(R.drawable.ad_upload_anzhuangbingtiyan)
            Report.onEvent("zyfhazwl", "用户未完成安装，点击页面右上角返回按钮，触发安装挽留弹窗，统计触发安装挽留弹窗的用户数据")

        } else {
            LogUtils.showLog("exist=false")
            type = xiazai
            findViewById<ProgressButton>(R.id.download_button).text = ""
            findViewById<ProgressButton>(R.id.download_button).setBackgroundResource(R.drawable.ad_upload_anzhuangbingtiyan)
            Report.onEvent("zyfhxzwl", "用户未完成下载，点击页面右上角返回按钮，触发下载挽留弹窗，统计触发下载挽留弹窗的用户数据")
        }
    }

    private fun initData() {

        // The icon is cropped with a 100 dp corner radius, and the pop background drawable is
        // shown if loading fails.
        Glide.with(findViewById<ImageView>(R.id.iv_app_icon))
            .load(task.task_info.icon)
            .error(R.drawable.ad_upload_bg_pop_1)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(UI.dip2px(100))))
            .into(findViewById<ImageView>(R.id.iv_app_icon))
        findViewById<TextView>(R.id.title_tv).text = "${task.task_info.app_name}"
        findViewById<TextView>(R.id.desc_tv).text = "${task.desc}"
        // The reward goes in tixianquan when isTixianquan() is true, and otherwise in tixianquan2,
        // which is made visible in place of tixianquan.
        if (FLZXActivity.isTixianquan()) {
            findViewById<BoundsTextView>(R.id.tixianquan).text = "+" + task.amount
        } else {
            findViewById<BoundsTextView>(R.id.tixianquan).gone()
            findViewById<BoundsTextView>(R.id.tixianquan2).visible()
            findViewById<BoundsTextView>(R.id.tixianquan2).text = "+" + task.amount
        }
        showStep()
        // Status 1 and 0 share the same text choice: the try-out prompt with need_num seconds if
        // installed, otherwise the claim prompt. Any other status keeps task.desc from above.
        if (task.status == 1) {
            if (ApkUtils.isInstall(task.task_info.package_name)) {
                findViewById<TextView>(R.id.desc_tv).text = "打开试玩" + task.need_num + "秒"
            } else {
                // Writes back to the shared task: a task marked 1 whose app is no longer installed
                // is reset to 0.
                task.status = 0
                findViewById<TextView>(R.id.desc_tv).text = "完成任务可领"
            }
        } else if (task.status == 0) {
            if (ApkUtils.isInstall(task.task_info.package_name)) {
                findViewById<TextView>(R.id.desc_tv).text = "打开试玩" + task.need_num + "秒"
            } else {
                findViewById<TextView>(R.id.desc_tv).text = "完成任务可领"
            }
        }
        UI.breathView(findViewById<View>(R.id.download_button))
    }


    override fun onDismiss() {
        super.onDismiss()
        // This unregister pairs with the registration in initUI, so the bus stops delivering
        // events to a dismissed dialog.
        EventBus.getDefault().unregister(this)
    }

    override fun layoutId(): Int {
        return R.layout.ad_upload_dialog_new_red_box_open3
    }

}
