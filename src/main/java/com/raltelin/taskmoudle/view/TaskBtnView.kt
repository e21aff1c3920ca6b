/*
 * A FrameLayout that inflates view_task_btn and shows one task's state in status_tv through its
 * label, background drawable, an optional endless pulse and, for one cooldown case, a per-second
 * countdown. The three binders (installTask, a4RetentionTask, refreshUiBydata) follow the same
 * order: cancel the pulse animator, dispose the ticker, reset the enabled and click flags, set
 * text and background, call setBtnBackGround with a state code, and replace the click listener.
 * mAnimatorSet and timerTask are shared by all binders and released in onDetachedFromWindow.
 * Subclasses can override the open hooks to change when the countdown applies.
 */
package com.raltelin.taskmoudle.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.raltelin.taskmoudle.R
import com.raltelin.taskmoudle.resp.TaskItemResp
import com.jy.common.Tools
import com.jy.utils.cache.SpManager
import com.jy.utils.call.NoDoubleClick
import com.jy.utils.cpa.CpaManager
import com.jy.utils.cpa.CpaResp
import com.jy.utils.um.Report
import com.jy.utils.utils.LogUtils
import com.jy.utils.utils.Toast
import com.sntech.ads.AdInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.view_task_btn.view.*

open class TaskBtnView : FrameLayout, TaskBtnInterface {

    // The cooldown ticker, disposed before each rebind and on detach so that only one ticker
    // writes to status_tv.
    private var timerTask: Disposable? = null
    // Cooldown length in seconds; refreshUiBydata overwrites it from SpManager, with 60 as the
    // default.
    var countDownTime: Int = 60
    val VIEW_ID: Int = 531
    // Only refreshUiBydata's listener reads this flag; the ticker sets it to false while seconds
    // remain, so taps show a toast instead of running block.
    private var isCanClick = true
    // Holds the single pulse animator; addAnim cancels the old one before it replaces it.
    private var mAnimatorSet: ObjectAnimator? = null
    var curDownTime: Int = 0
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Passing true attaches the inflated children to this FrameLayout, so status_tv resolves
        // through the synthetic import.
        LayoutInflater.from(context).inflate(R.layout.view_task_btn, this,true)
    }

    // An empty hook; this class passes -1 while counting, 0 for "去完成", 1 for "领 取", 3 or 4 by
    // install state, and 5 for "明天继续".
    override fun setBtnBackGround(view: View, state: Int) {}


    // An init_status of 8 gives the orange pulsing "领 取" look; otherwise the label and code depend
    // on whether cpa.package_name is installed.
    fun installTask(cpa: CpaResp.CpaBean, block: () -> Unit) {
        mAnimatorSet?.cancel()
        timerTask?.dispose()
        isEnabled = true
        isCanClick = true
        status_tv.text = if (cpa.init_status == 8) {
            "领 取"
        } else {
            if (CpaManager.isInstalled(cpa.package_name)) {
                "立即打开"
            } else {
                "立即安装"
            }
        }
        if (cpa.init_status == 8) {
            status_tv.setBackgroundResource(R.drawable.shape_task_btn_orange)
            addAnim(status_tv)
            setBtnBackGround(status_tv, 1)
        } else {
            status_tv.setBackgroundResource(R.drawable.shape_common_btn)
            if (CpaManager.isInstalled(cpa.package_name)) {
                setBtnBackGround(status_tv, 3)
            } else {
                setBtnBackGround(status_tv, 4)
            }
        }
        // This replaces any earlier listener; isCanClick is not checked here, and block receives
        // no view.
        setOnClickListener(object : NoDoubleClick() {
            override fun noDoubleCall(onClickView: View?) {
                block()
            }

        })
    }

    // A status of 1 gives the "领 取" look; any other status always shows "立即打开", while the state
    // code still follows the install check on cpa.packageName.
    fun a4RetentionTask(
        resp: TaskItemResp,
        cpa: AdInfo,
        block: (resp: TaskItemResp, onClickView: View) -> Unit
    ) {
        mAnimatorSet?.cancel()
        timerTask?.dispose()
        isEnabled = true
        isCanClick = true
        status_tv.text = if (resp.status == 1) {
            "领 取"
        } else {
            "立即打开"
        }
        if (resp.status == 1) {
            status_tv.setBackgroundResource(R.drawable.shape_task_btn_orange)
            addAnim(status_tv)
            setBtnBackGround(status_tv, 1)
        } else {
            status_tv.setBackgroundResource(R.drawable.shape_common_btn)
            if (CpaManager.isInstalled(cpa.packageName)) {
                setBtnBackGround(status_tv, 3)
            } else {
                setBtnBackGround(status_tv, 4)
            }
        }
        setOnClickListener(object : NoDoubleClick() {
            override fun noDoubleCall(view: View) {
                block(resp, view)
            }

        })
    }

    override fun refreshUiBydata(
        resp: TaskItemResp,
        block: (resp: TaskItemResp, onClickView: View) -> Unit
    ) {
        LogUtils.showLog("refreshUiBydata", "112")
        // Stop any pulse or cooldown ticker left from an earlier binding; only the claim state
        // restarts the pulse, and only a cooldown the ticker.
        mAnimatorSet?.cancel()
        timerTask?.dispose()
        isEnabled = true
        isCanClick = true
        try {
            // setTag with a key throws IllegalArgumentException when the key is not an application
            // resource id; the catch keeps the binding going.
            status_tv.setTag(R.id.fhx_zhidaole, resp)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        when (resp.status) {
            0 -> {
                status_tv.setBackgroundResource(R.drawable.shape_common_btn)
                // The countdown is used only for task_type 23 when ignoreDoneNumberZero holds,
                // which by default means done_num > 0.
                if (resp.task_type == 23 && ignoreDoneNumberZero(resp)) {
                    countDownTime = SpManager.getInt("DAOJISHI_TIME","DAOJISHITIME",60)
                    // The key combines today's date, the task id and done_num, so each completion
                    // count on each day gets its own start time.
                    val dayKey = "kanshipin_meirifuli_" + Tools.today()+"_"+resp.id+"_"+resp.done_num
                    val startTime = SpManager.getLong("kanshipin_meirifuli",dayKey,0L)
                    // Example: countDownTime 60 with a start saved 25 s ago gives 35. When no
                    // start is stored, the subtraction from 0 gives a large negative, so the start
                    // is saved now and the full countDownTime is used.
                    curDownTime =countDownTime -  ((System.currentTimeMillis()-startTime)/1000).toInt()
                    if(startTime==0L){
                        SpManager.save("kanshipin_meirifuli",dayKey,System.currentTimeMillis())
                        curDownTime =countDownTime
                    }
                    LogUtils.showLog("refreshUiBydata", "${dayKey}_ ${startTime}____${curDownTime}")


                    if (curDownTime > 0 && isNeedShowCounttime()) {
                        setBtnBackGround(status_tv, -1)
                        isEnabled = true
                        timerTask?.dispose()
                        // With an initial delay of 0 the first tick comes at once and decrements,
                        // so 35 first shows as 00:34; ticks are handled on the main thread.
                        timerTask = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread()) //在主线程调用
                            .subscribe(Consumer<Long> {
                                curDownTime--
                                if (curDownTime <= 0) {
                                    timerTask?.dispose()
                                    status_tv.text = "去完成"
                                    setBtnBackGround(status_tv, 0)
                                    isCanClick = true
                                } else {
                                    isCanClick = false
                                    status_tv.text = FormatRunTime(curDownTime)
                                }

                            }, Consumer<Throwable> { it.printStackTrace() })
                    } else {
                        // This runs when the cooldown has already elapsed or isNeedShowCounttime
                        // returns false.
                        status_tv.text = "去完成"
                        setBtnBackGround(status_tv, 0)
                        isCanClick = true
                        isEnabled = true
                    }
                } else {
                    status_tv.text = "去完成"
                    status_tv.setBackgroundResource(R.drawable.shape_common_btn)
                    setBtnBackGround(status_tv, 0)
                    isCanClick = true
                    isEnabled = true
                }
            }
            1 -> {
                status_tv.text = "领 取"
                status_tv.setBackgroundResource(R.drawable.shape_task_btn_orange)
                isEnabled = true
                setBtnBackGround(status_tv, 1)
                addAnim(status_tv)
            }
            else -> {
                // Any status other than 0 or 1 lands here.
                status_tv.text = "明天继续"
                status_tv.setBackgroundResource(R.drawable.shape_task_btn_gray_1)
                setBtnBackGround(status_tv, 5)
                // A disabled view does not deliver clicks, so the listener set below stays silent
                // in this state.
                isEnabled = false
            }
        }

        setOnClickListener(object : NoDoubleClick() {
            override fun noDoubleCall(onClickView: View?) {
                if (onClickView != null) {
                    if (isCanClick) {
                        block(resp, onClickView)
                    } else {
                        // Shown while the cooldown ticker has isCanClick set to false.
                        Toast.show("冷却中，请稍后再试！")
                    }

                }
            }

        })
    }

    // A subclass can return false to skip the countdown and show "去完成" at once.
    open fun isNeedShowCounttime(): Boolean {
        return true
    }

    open fun ignoreDoneNumberZero(resp: TaskItemResp): Boolean {
        return resp.done_num > 0
    }

    // Example: 125 gives "02:05". Minutes are not wrapped into hours, so 6000 gives "100:00".
    fun FormatRunTime(runTime: Int): String {
        val m = runTime / 60
        val s = runTime % 60
        return unitTimeFormat(m) + ":" + unitTimeFormat(s)
    }

    private fun unitTimeFormat(number: Int): String {
        // String.format uses the default locale for the digits.
        return String.format("%02d", number)
    }

    private fun addAnim(view: View) {
        mAnimatorSet?.cancel()
        // Scales to 1.1 and back over 1600 ms and repeats until a binder or onDetachedFromWindow
        // cancels it.
        mAnimatorSet = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 1.0f),
            PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 1.0f)
        ).setDuration(1600).apply {
            repeatCount = ValueAnimator.INFINITE
        }
        mAnimatorSet?.start()
    }

    // Reattaching does not restart the ticker or the pulse; a binder must be called again.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            timerTask?.dispose()
            mAnimatorSet?.cancel()
        } catch (e: Exception) {
            Report.reportError(e)
        }
    }
}
