/*
 * Shows a reward dialog for an app-install task and guides the user through download, install and
 * a timed trial of the advertised app, then shows a completion card and reports the task. Task
 * data is read from DataxU.postADBean throughout; the constructor's postADBean is used only for
 * the exposure report and the tip texts. The button's state comes from showStep, which is re-run
 * on resume, on DownloadEvent progress and on PackageCheckTool install callbacks. openApp launches
 * the app and starts an Rx countdown, and any activity resume reported to the dialog cancels it,
 * so the trial counts down only between a launch and the next resume; reaching the end calls
 * setSuccessView. The dialog registers with EventBus after it is shown and unregisters on dismiss.
 */
package com.fennolio.adupload.UI2

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.fennolio.adupload.ADSuccessEvent
import com.fennolio.adupload.AppTools
import com.fennolio.adupload.CpaResp
import com.fennolio.adupload.CpmManager
import com.fennolio.adupload.DownloadEvent
import com.fennolio.adupload.NewCTaskRewardEvent
import com.fennolio.adupload.PackageCheckTool
import com.fennolio.adupload.ProgressButton
import com.fennolio.adupload.R
import com.fennolio.adupload.RedPackCloseEvent
import com.fennolio.adupload.RedPackUtils
import com.fennolio.adupload.TimerSecondTool
import com.fennolio.adupload.UI.ADDetailActivity
import com.fennolio.adupload.UI.DataxU
import com.fennolio.madlib.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.jy.common.BaseApplication
import com.jy.common.Tools
import com.jy.common.base.BaseDialog
import com.jy.common.ext.gone
import com.jy.common.ext.noDoubleClick
import com.jy.common.ext.visible
import com.jy.utils.bean.RespJson
import com.jy.utils.cache.SpManager
import com.jy.utils.cpa.CpaEventResp
import com.jy.utils.um.Report
import com.jy.utils.utils.ApkUtils
import com.jy.utils.utils.UI
import com.superluo.textbannerlibrary.TextBannerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * block receives false on every close path and on dismiss; nothing in this class passes true.
 */
class RedPackDialog2(mActivity: Activity,val postADBean:CpaResp.CpaBean?,val block: (Boolean) ->Unit) : BaseDialog(mActivity) {

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Cancels the running countdown but keeps daojishishijian, so the next openApp continues from
     * the remaining seconds; showStep refreshes the button in case the app was installed
     * meanwhile. The reminder toast appears only if a countdown had started and seconds remain.
     */
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        openAppDispose?.dispose()
        if (isShow()){
            showStep()
            if (daojishiStart && daojishishijian > 0){
                if (isCashTask()) {
                    showToast("再试玩【${DataxU.postADBean.app_name}】${daojishishijian}秒，自动到账${DataxU.balance}元")
                } else {
                    showToast("再试玩【${DataxU.postADBean.app_name}】${daojishishijian}秒，自动领取${DataxU.postADBean.task_bonus}个${DataxU.postADBean.bonus_word}")
                }
            }

        }

    }
    /**
     * Only a bonus_type of exactly "bonus" makes this a reward-item task; "cash", any other value
     * and null all count as cash. The result switches every text between the yuan amount in
     * DataxU.balance and task_bonus plus bonus_word.
     */
    fun isCashTask():Boolean {
        if ("cash" == DataxU.postADBean.bonus_type) {
            return true;
        }
        if ("bonus" == DataxU.postADBean.bonus_type) {
            return false
        } else {
            return true
        }
    }

    /**
     * The registration check keeps a repeated show from registering twice; unregistering happens
     * in onDismiss. showStep sets the button for the current state before the hand hint is
     * positioned against it. Banner animation failures are swallowed.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        showStep()
        showHandView()
        daojishi()
        UI.breathView(findViewById(R.id.download_button))
        try {
            findViewById<TextBannerView>(R.id.benner).startViewAnimator()

        } catch (e: Exception) {
        }
    }

    /**
     * Removes the TimerSecondTool callback keyed by this task's download_url and stops any trial
     * countdown, so no tick fires after the dialog is gone.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        TimerSecondTool.getInstance().removeTimerBack(DataxU.postADBean.download_url)
        openAppDispose?.dispose()
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }
    /**
     * checkApkInstad runs first, so the install listener is in place before any download can
     * start. A null or empty rank_withdraw_list leaves the banner with an empty list.
     */
    override fun initUI() {
        checkApkInstad()
        val list = arrayListOf<String>()
        if (!(DataxU.postADBean.rank_withdraw_list == null || DataxU.postADBean.rank_withdraw_list.isEmpty())) {
            list.addAll(DataxU.postADBean.rank_withdraw_list)
        }

        try {
            findViewById<TextBannerView>(R.id.benner).setGravity(Gravity.CENTER)
            findViewById<TextBannerView>(R.id.benner).setDatas(list)

        } catch (e: Exception) {
        }

        Report.onEvent("cpmtc", "红包弹窗弹出时，触发此事件");

        // The close button asks for confirmation only in the three task states; the message counts
        // what is left (trial seconds, 2 or 3 steps) and differs for cash and reward tasks.
        // Confirming continues the current step, declining runs the full close path. With appState
        // still 0 the dialog closes at once.
        findViewById<View>(R.id.close_v).noDoubleClick {
            //关闭、退单弹窗
            if (appState == SHIWAN) {
                // daojishishijian is the remaining trial seconds, 30 before any countdown, so the
                // message reflects trial time already spent.
                var title = "打开试玩"+"<font color='#ff0000'>${daojishishijian}</font>" + "秒即可完成提现" + "<br>是否放弃" +
                        "<font color='#ff0000'>提现</font>" +"机会？"

                if (!isCashTask()) {
                    title = "打开试玩"+"<font color='#ff0000'>${daojishishijian}</font>" + "秒即可领取${DataxU.postADBean.bonus_word}奖励，可直接兑换现金。" + "<br>是否放弃" +
                            "<font color='#ff0000'>领取</font>" +"机会？"
                }
                // Declining tells RedPackUtils to dismiss, posts a RedPackCloseEvent carrying
                // repeatTask's result for this task, dismisses, reports cpmclose and passes false
                // to block.
                Tools.showCommonDialog(
                    mActivity,
                    AckDialog2(mActivity, title,1,isCashTask(),false) {
                       if (it) {
                           //确定
                           openApp()
                       } else {
                           //取消
                           RedPackUtils.getInstance().dismiss();
                           EventBus.getDefault().post(RedPackCloseEvent(RedPackUtils.getInstance().repeatTask(DataxU.postADBean)))
                           dismiss()
                           Report.onEvent("cpmclose", "用户点击右上角的关闭按钮时，触发此事件");
                           block.invoke(false)
                       }
                    }
                )
            }
            else if (appState == ANZHUANG) {
                // The install state counts two steps left, install and trial; confirming calls
                // downloadApk again.
                var title = "只需<font color='#ff0000'>2</font>" + "步即可完成提现" + "<br>是否放弃" +
                        "提现" +"机会？"
                if (!isCashTask()) {
                    title = "<font color='#ff0000'>2</font>" + "步即可领取${DataxU.postADBean.bonus_word}，可兑换现金。" + "<br>是否放弃" +
                            "<font color='#ff0000'>领取</font>" +"机会？"
                }
                Tools.showCommonDialog(
                    mActivity,
                    AckDialog2(mActivity, title,1,isCashTask(),false) {
                        if (it) {
                            //确定
                            downloadApk();
                        } else {
                            //取消
                            RedPackUtils.getInstance().dismiss();
                            dismiss()
                            EventBus.getDefault().post(RedPackCloseEvent(RedPackUtils.getInstance().repeatTask(DataxU.postADBean)))
                            Report.onEvent("cpmclose", "用户点击右上角的关闭按钮时，触发此事件");
                            block.invoke(false)
                        }
                    }
                )
            }
            else if (appState == DOWNLOAD) {
                // The download state counts three steps left; confirming starts the download.
                var title = "仅需<font color='#ff0000'>3</font>" + "步即可完成提现哦~" + "<br>是否放弃" +
                        "提现" +"机会？"
                if (!isCashTask()) {
                    title = "<font color='#ff0000'>3</font>" + "步即可领取${DataxU.postADBean.bonus_word}，可兑换现金。" + "<br>是否放弃" +
                            "<font color='#ff0000'>领取</font>" +"机会？"
                }

                Tools.showCommonDialog(
                    mActivity,
                    AckDialog2(mActivity, title,1,isCashTask(),false) {
                        if (it) {
                            //确定
                            downloadApk();
                        } else {
                            //取消
                            RedPackUtils.getInstance().dismiss();
                            dismiss()
                            EventBus.getDefault().post(RedPackCloseEvent(RedPackUtils.getInstance().repeatTask(DataxU.postADBean)))
                            Report.onEvent("cpmclose", "用户点击右上角的关闭按钮时，触发此事件");
                            block.invoke(false)
                        }
                    }
                )
            }else{
                // No task state is set yet, so the same close path runs without asking.
                RedPackUtils.getInstance().dismiss();
                dismiss()
                EventBus.getDefault().post(RedPackCloseEvent(RedPackUtils.getInstance().repeatTask(DataxU.postADBean)))
                Report.onEvent("cpmclose", "用户点击右上角的关闭按钮时，触发此事件");
                block.invoke(false)
            }
        }
        // Example: a cash task with balance 0.3 shows "0.3元"; a reward task with task_bonus 100
        // and bonus_word "金币" shows "100个金币".
        findViewById<TextView>(R.id.newMoney).text=if(isCashTask()){
            "${DataxU.balance}元"
        }else{
            "${DataxU.postADBean.task_bonus}个${DataxU.postADBean.bonus_word}"
        }
        findViewById<TextView>(R.id.appName).text=DataxU.postADBean.app_name

        // The icon gets rounded corners of 100dp converted to pixels and falls back to
        // ad_upload_bg_pop_1 when loading fails.
        Glide.with(this)
            .load(DataxU.postADBean.icon)
            .error(R.drawable.ad_upload_bg_pop_1)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(UI.dip2px(100))))
            .into(findViewById<ImageView>(R.id.logo))
        // Runs only when a bean was passed to the constructor: the exposure report is sent with
        // empty callbacks and the tip views are switched; with a null bean the tips keep their
        // layout state.
        postADBean?.let {
            CpmManager.report(it,"task","expose", Consumer {

            },Consumer {

            })
            if (!isCashTask()){
                findViewById<TextView>(R.id.tasktips_Tips).visible()
                findViewById<TextView>(R.id.tasktips_Tips).text="不用看视频，轻松领取${DataxU.postADBean.task_bonus}个${DataxU.postADBean.bonus_word}"
                findViewById<TextView>(R.id.tasktips2).text= Html.fromHtml("限时<font color='#f9f603'>${DataxU.postADBean.bonus_word}</font>奖励")
                findViewById<TextView>(R.id.tasktips2).visible()
                findViewById<TextView>(R.id.tasktips).gone()
            }else{
                findViewById<TextView>(R.id.tasktips_Tips).gone()
                findViewById<TextView>(R.id.tasktips2).gone()
                findViewById<TextView>(R.id.tasktips).visible()
                findViewById<TextView>(R.id.tasktips).text=Html.fromHtml("限时<font color='#f9f603'>${DataxU.balance}元</font>提现特权")
            }
        }
        // showStep binds its own handler to the same button afterwards, according to the install
        // state.
        findViewById<ProgressButton>(R.id.download_button).noDoubleClick {
            //先重置次数
            RedPackUtils.getInstance().resetTimes()
            downloadApk()
        }
        if (isCashTask()) {
            findViewById<TextView>(R.id.tixianlingqutips).text="即可提现"
        }else{
            findViewById<TextView>(R.id.tixianlingqutips).text="即可领取"
        }
    }
    private fun daojishi() {

    }

    /**
     * Listens for this task's package being installed. The first callback records the install for
     * today and moves the dialog to the trial state; later callbacks return early through
     * isAlreadyAdSuccessBack.
     */
    private fun checkApkInstad() {
        PackageCheckTool.getInstance().addCallBack(object : PackageCheckTool.AppAddCallBack {
            override fun tag(): String {
                return ADDetailActivity::class.java.simpleName
            }
            override fun addSuccess(packageName: String) {
                LogUtils.showLog("addSuccess" + packageName)
                if (isAlreadyAdSuccessBack) {
                    return
                }
                isAlreadyAdSuccessBack = true;
                try {
                    // The daily key collects installed package names joined by "-", e.g.
                    // "-com.a-com.b" after two installs; a second key maps today's package to the
                    // task_uuid. Storage errors are swallowed, so the toast and state update below
                    // still run.
                    val key = Tools.today() + "_" + "anzhuang"
                    SpManager.save(
                        key,
                        SpManager.getString(key, "") + "-" + packageName
                    )
                    // 当前激活的广告-包名
                    SpManager.save(
                        Tools.today() + "_" + packageName + "_" + "anzhuang",
                        DataxU.postADBean.task_uuid
                    )
                } catch (e: java.lang.Exception) {

                }
                if (isCashTask()) {
                    showToast("打开并试玩【${DataxU.postADBean.app_name}】，自动到账${DataxU.balance}元")
                } else {
                    showToast("打开并试玩【${DataxU.postADBean.app_name}】，自动领取${DataxU.postADBean.task_bonus}${DataxU.postADBean.bonus_word}")
                }
                showStep()

                // In the new pop style the app opens by itself 2 seconds later, but only if a
                // download finished while this dialog was listening (isDownloadAction), and only
                // once per dialog via onlyOpenOneTime; the old style only reports an event.
                if (DataxU.postADBean.new_pop_style) {
                    if (isDownloadAction&&onlyOpenOneTime){
                        onlyOpenOneTime=false
                        Handler().postDelayed({
                            openApp()
                        }, 2000)
                    }
                } else {
                    Report.onEvent("zycpmzddk", "用户触发自动打开逻辑，统计触发自动打开逻辑的用户行为数据");
                }
                CpmManager.installReport(DataxU.postADBean)
            }
        }, DataxU.postADBean.package_name)
    }
    /**
     * Does nothing when the package is already installed; otherwise CpmManager handles the
     * download for the task.
     */
    fun downloadApk() {
        if (CpmManager.isInstalled(DataxU.postADBean.package_name)){
            return
        }
        CpmManager.getInstance().downloadApk(mActivity, DataxU.postADBean,null)
    }
    /**
     * Any ADSuccessEvent closes this dialog; the event's contents are not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onADSuccess(event: ADSuccessEvent) {
        dismiss()
    }
    /**
     * Returns null when the package is not found or its icon cannot be loaded; the exception is
     * only printed.
     */
    fun getAppIcon(packageName: String): Drawable? {
        //获取PackageManager
        val pm = mActivity.packageManager
        var icon: Drawable? = null
        try {
            val applicationInfo = pm.getApplicationInfo(packageName, 0)
            icon = applicationInfo.loadIcon(pm)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return icon
    }

    /**
     * Every dismiss reports false to block and unregisters from EventBus.
     */
    override fun onDismiss() {
        super.onDismiss()
        block.invoke(false)
        EventBus.getDefault().unregister(this)
    }
    override fun layoutId(): Int {
        return R.layout.ad_upload_dialog_new_red_box_open2
    }
    /**
     * Builds a custom toast view with white 16sp text on ad_upload_black_background and a long
     * duration; any exception while building or showing it is swallowed.
     */
    fun showToast(text:String?) {
        try {
            val toast=Toast(mActivity)
            val textView=TextView(mActivity)
            textView.setBackgroundResource(R.drawable.ad_upload_black_background)
            textView.setTextSize(16f)
            textView.setPadding(UI.dip2px(16),UI.dip2px(2),UI.dip2px(16),UI.dip2px(2))
            textView.setTextColor(Color.parseColor("#FFFFFF"))
            textView.layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.gravity=Gravity.CENTER
            toast.duration=Toast.LENGTH_LONG
            textView.text=text
            toast.view=textView
            toast.show()
        } catch (e: Exception) {

        }

    }
    //状态
    val SHIWAN=1 //试玩
    val ANZHUANG =2 //安装应用
    val DOWNLOAD=3 //立即下载
    /**
     * Holds one of the three values above and is set only by showStep; it stays 0 until then,
     * which makes the close button skip confirmation.
     */
    var appState=0;
    /**
     * Makes the install callback act only once per dialog.
     */
    var isAlreadyAdSuccessBack=false
    /**
     * Set when a download reaches 100% in this dialog; it gates the automatic app open after
     * install.
     */
    var isDownloadAction=false
    var totalTime:Long=30;//默认时间是30秒
    /**
     * Returns early during a download so the progress text is not overwritten. Picks the state
     * from the device: package installed gives trial, a downloaded file gives install, otherwise
     * download, and rebinds the button's click each time.
     */
    internal fun showStep() {
        if (isDownloading){
            return
        }
        if (DataxU.postADBean!=null){
            if (ApkUtils.isInstall(DataxU.postADBean.package_name)){
                findViewById<ProgressButton>(R.id.download_button).text="继续试玩"
                appState=SHIWAN
                findViewById<ProgressButton>(R.id.download_button).setBackgroundResource(R.drawable.ad_upload_install_button_bg2)
                findViewById<ProgressButton>(R.id.download_button).noDoubleClick {
                    //先重置次数
                    RedPackUtils.getInstance().resetTimes()
                    Report.onEvent("hongbao-cpm-lijidakaitixian", "红包cpm详情页面-立即打开提现-点击打点");
                    openApp()
                    Report.onEvent("zycpmjxsw", "用户完成安装，页面进入试玩状态页面，用户点击【继续试玩】按钮，统计点击试玩按钮的用户行为数据");
                }
            }else{
                val exist = CpmManager.getInstance().apkExist(DataxU.postADBean)
                LogUtils.showLog("exist=$exist")
                if (exist) {
                    appState=ANZHUANG
                    findViewById<ProgressButton>(R.id.download_button).noDoubleClick {
                        Report.onEvent("zycpmljaz", "用户完成下载，页面进入安装状态页面，用户点击【立即安装】按钮，统计点击安装按钮的用户行为数据");
                        //先重置次数
                        RedPackUtils.getInstance().resetTimes()
                        downloadApk()
                        Report.onEvent("hongbao-cpm-kaishianzhuang", "红包cpm详情页面-开始安装-点击打点");
                    }
                    findViewById<ProgressButton>(R.id.download_button).setBackgroundResource(R.drawable.ad_upload_install_button_bg2)
                    findViewById<ProgressButton>(R.id.download_button).text="安装应用"
                }else{
                    appState=DOWNLOAD
                    findViewById<ProgressButton>(R.id.download_button).noDoubleClick {
                        //先重置次数
                        RedPackUtils.getInstance().resetTimes()
                        downloadApk()
                        Report.onEvent("zycpmljxz", "用户进入页面，点击【立即下载】按钮，统计点击下载按钮用户的行为数据");
                        Report.onEvent("hongbao-cpm-kaishixiazai", "红包cpm详情页面-开始下载-点击打点");
                        // Starting the download removes the one-time hand hint if it is still on
                        // screen.
                        val handView = findViewById<RelativeLayout>(R.id.xrootx).findViewById<View>(R.id.NO_DEBUG)
                        if (handView != null) {
                            findViewById<RelativeLayout>(R.id.xrootx).removeView(handView)
                        }
                    }
                    findViewById<ProgressButton>(R.id.download_button).setBackgroundResource(R.drawable.ad_upload_install_button_bg2)
                    findViewById<ProgressButton>(R.id.download_button).text="立即下载"
                }
            }
        }
    }
    /**
     * True from progress 0 until 100 or -1 arrives; while it is set, showStep does nothing.
     */
    var isDownloading=false
    /**
     * The hint is shown at most once, tracked by the showHandView_xxx flag in SpManager, and only
     * in the new pop style. The flag is saved before the view is added, so a failure afterwards
     * still counts as shown.
     */
    private fun showHandView() {
        val handShown=SpManager.getBoolean("showHandView_xxx",false)
        if (handShown)return
        if (!DataxU.postADBean.new_pop_style){
            return
        }
        SpManager.save("showHandView_xxx",true)
        val handView = ImageView(mActivity)
        handView.setImageResource(R.drawable.ad_hand_view)
        handView.id = R.id.NO_DEBUG
        val layoutParams = ViewGroup.LayoutParams(UI.dip2px(50), UI.dip2px(50))
        findViewById<RelativeLayout>(R.id.xrootx).addView(handView, layoutParams)
        UI.breathView(handView)
        // Centers the hand horizontally over the button and places its top at the button's
        // vertical middle in window coordinates; e.g. a button at window y 800 that is 120 px tall
        // puts the hand at y 860.
        handView.x=findViewById<ProgressButton>(R.id.download_button).x+(findViewById<ProgressButton>(R.id.download_button).measuredWidth-handView.measuredWidth)/2
        val location = IntArray(2)
        findViewById<ProgressButton>(R.id.download_button).getLocationInWindow(location);
        handView.y=location[1].toFloat()+findViewById<ProgressButton>(R.id.download_button).measuredHeight/2f
        // Tapping the hand removes it and forwards the tap to whatever handler the button
        // currently has.
        handView.noDoubleClick {
            findViewById<RelativeLayout>(R.id.xrootx).removeView(handView)
            findViewById<ProgressButton>(R.id.download_button).performClick()
        }

    }

    /**
     * Progress 0 and 1..99 set the downloading flag; 100 records a completed download, fills the
     * bar and re-runs showStep; -1 clears the flag and re-runs showStep. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downloadLisener(event: DownloadEvent) {
        if (event.progress==0){
            isDownloading=true
        }else if (event.progress==100){
            isDownloadAction=true
            findViewById<ProgressButton>(R.id.download_button).setProgress(100)
            isDownloading=false
            showStep()
        } else if (event.progress > 0 && event.progress < 100) {
            val progress = event.progress
            isDownloading=true
            LogUtils.showLog("下载中，进度$progress%")
            // The bar range is reset to 0..100 on each update, so progress is read as a
            // percentage.
            findViewById<ProgressButton>(R.id.download_button).text = "下载中，进度$progress%"
            findViewById<ProgressButton>(R.id.download_button).setProgress(progress)
            findViewById<ProgressButton>(R.id.download_button).setMinProgress(0)
            findViewById<ProgressButton>(R.id.download_button).setMaxProgress(100)
        }else if (event.progress==-1){
            isDownloading=false
            showStep()
        }
    }
    /**
     * Time in milliseconds of the last openApp call that was not ignored.
     */
    var lastOpenTime:Long=0

    /**
     * Calls within 3 seconds of the last accepted one are ignored; e.g. a second tap 2 seconds
     * later does nothing, while one at 3.5 seconds launches again and restarts the countdown.
     */
    internal fun openApp() {
        if (System.currentTimeMillis()-lastOpenTime>3000){
            lastOpenTime=System.currentTimeMillis()
        }else{
            return
        }
        openAppDispose?.dispose()
        // If the shared bean is null it is restored from the JSON cached under postAD_Bean; an
        // empty cache leaves it null.
        if (DataxU.postADBean == null) {
            val postAD_bean = SpManager.getString("postAD_Bean", "")
            if (!TextUtils.isEmpty(postAD_bean)) {
                DataxU.postADBean = Gson().fromJson(postAD_bean, CpaResp.CpaBean::class.java)
            }
        }
        System.err.println("openApp(xxxx) ")
        AppTools.openPackage(mActivity,DataxU.postADBean.package_name)

        // The first tick comes after 5 seconds, then one every second, on the main thread. Each
        // tick subtracts one, so from 30 the value hits -1 on tick t=30, about 35 seconds after
        // launch, which shows the success card and stops the interval. Toasts fire on ticks 5, 10
        // and so on; tick 5 shows 24 seconds left.
        openAppDispose = Observable.interval(5, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long?> {
                override fun accept(t: Long?) {
                    if (t!=null){
                        daojishishijian = daojishishijian-1
                        if (daojishishijian<0){
                            openAppDispose?.dispose()
                            setSuccessView(true);
                            isOpenAppFinished=true
                            return;
                        }
                        daojishiStart=true;
                        isOpenAppFinished=false;
                        if (t!=0L&&t%5==0L){
                            if (isCashTask()) {
                                showToast("再试玩【${DataxU.postADBean.app_name}】${daojishishijian}秒，自动到账${DataxU.balance}元")
                            } else {
                                showToast("再试玩【${DataxU.postADBean.app_name}】${daojishishijian}秒，自动领取${DataxU.postADBean.task_bonus}个${DataxU.postADBean.bonus_word}")
                            }
                        }
                    }
                }
            })
    }
    /**
     * Remaining trial seconds; this class only ever decrements it, so a restarted trial continues
     * from where the last one stopped.
     */
    var daojishishijian=30L
    var daojishiStart=false;
    var isOnPause=false;
    var isOpenAppFinished=false;
    /**
     * Set once the success card is shown; it enables the back key to close the dialog.
     */
    var isSuccess = false;
    /**
     * 完成后展示
     */
    private fun setSuccessView(isReport: Boolean) {
        // 成功页面吞掉点击，不向下层传递
        findViewById<ConstraintLayout>(R.id.endcard_success).noDoubleClick {

        }
        // Marks success before the card is shown and reported, so the back key can close the
        // dialog from here on.
        isSuccess = true;

        Report.onEvent("hongbao-cpm-wancheng", "红包cpm详情页面-完成所有的流程");
        findViewById<ConstraintLayout>(R.id.endcard_success).visible()
        try {
            val packageName = BaseApplication.getBaseApplication().packageName
            val appIcon = getAppIcon(packageName)
            findViewById<AppCompatImageView>(R.id.applogo).setImageDrawable(appIcon)
        } catch (e: Exception) {

        }
        // For reward-item tasks, closing the card posts NewCTaskRewardEvent with the task_uuid;
        // cash tasks just dismiss. Both close controls behave the same.
        findViewById<AppCompatImageView>(R.id.icon_endcard_success_close).noDoubleClick {
            if (!isCashTask()) {
                EventBus.getDefault().post(NewCTaskRewardEvent(DataxU.postADBean.task_uuid))
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_endcard_success_close).noDoubleClick {
            if (!isCashTask()) {
                EventBus.getDefault().post(
                    NewCTaskRewardEvent(
                        DataxU.postADBean.task_uuid
                    )
                )
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_success_name).text = BaseApplication.getBaseApplication().appName
        findViewById<TextView>(R.id.current_product_name).text =
            BaseApplication.getBaseApplication().appName + " 任务奖励"
        // Shows the current local time as yyyy-MM-dd HH:mm:ss and a random 42-digit string as the
        // order number.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val currentDate = dateFormat.format(Date())
        findViewById<TextView>(R.id.current_time_name).text = currentDate
        findViewById<TextView>(R.id.current_order_name).text = getRandomString()
        if (isCashTask()) {
            findViewById<TextView>(R.id.tv_success_money).text = "+" + DataxU.balance + "元"
        } else {
            findViewById<TextView>(R.id.tv_success_money).text =
                "+" + DataxU.postADBean.task_bonus + "个" + DataxU.postADBean.bonus_word + "奖励"
        }


        // With isReport the reward is toasted and activation is reported through
        // CpmManager.taskJihuo; a successful response reports cpmok and sets init_status to 9, and
        // a failed response or an error toasts its message.
        if (isReport) {
            if (isCashTask()) {
                showToast("恭喜，" + DataxU.balance + "元已到账！");
            } else {
                showToast("恭喜，已领取" + DataxU.postADBean.task_bonus + "个" + DataxU.postADBean.bonus_word + "！");
            }
            CpmManager.taskJihuo(DataxU.postADBean,object :Consumer<RespJson<CpaEventResp>>{
                override fun accept(t: RespJson<CpaEventResp>?) {
                    if (t?.success()!!){
                        Report.onEvent("cpmok", "如果用户完成一次任务触发此事件");
                        DataxU.postADBean.init_status=9
                    }else{
                        showToast(t?.message)
                    }
                }
            },object :Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    t?.printStackTrace()
                    showToast(t?.message)
                }
            })
        }


        if (isCashTask()) {
            findViewById<TextView>(R.id.current_status_name).text = "已存入零钱，可到微信钱包查看"
        } else {
            findViewById<TextView>(R.id.current_status_name).text = "已发放到兑换页面，可立即提现"
        }

        // Removes the hand hint if it was never tapped.
        val handView = findViewById<RelativeLayout>(R.id.xrootx).findViewById<View>(R.id.NO_DEBUG)
        if (handView != null) {
            findViewById<RelativeLayout>(R.id.xrootx).removeView(handView)
        }

    }

    /**
     * Appends 42 digits (1 until 43), each from nextInt(8)+1, so every digit is between 1 and 8.
     */
    fun getRandomString():String{
        val rStr= StringBuilder()
        val random = Random()
        for (i in 1 until 43){
            rStr.append(random.nextInt(8)+1)
        }
        return rStr.toString()
    }

    /**
     * 时长转换
     * @param runTime
     * @return
     */
    fun FormatRunTime(runTime: Int): String {
        // Splits seconds into hours, minutes and seconds; e.g. 3725 gives 1, 2 and 5, returned as
        // "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
        val hour = runTime / 3600
        val minute = runTime % 3600 / 60
        val second = runTime % 60

        return unitTimeFormat(hour) + ":" +
                unitTimeFormat(minute) + ":" +
                unitTimeFormat(second)
    }
    private fun unitTimeFormat(time: Int): String {
        return String.format("%02d", time)
    }

    /**
     * Back closes the dialog only after success; before that the key goes to BaseDialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.showLog("onkeydown")
        if (isSuccess && isShow() && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * The trial countdown's handle; it is disposed on resume, on dismiss, before a restart and
     * when the countdown ends.
     */
    var openAppDispose:Disposable?=null
    /**
     * key is "RedPackDialog2CpaBean", and nextCouldShowTimeKey appends "Activity", giving
     * "RedPackDialog2CpaBeanActivity".
     */
    companion object{
        val key = RedPackDialog2::class.java.simpleName + CpaResp.CpaBean::class.java.simpleName
        val nextCouldShowTimeKey=key+Activity::class.java.simpleName
    }
    var viewInitFlag=false;
    /**
     * Cleared after the first automatic open, so the install callback opens the app at most once
     * per dialog.
     */
    var onlyOpenOneTime=true
}
