package com.jy.common.base

import android.app.Activity
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sntech.ads.SNADS

/**
 * A dialog drawn as an overlay view: Tools.showCommonDialog lays it over the activity's content
 * (android.R.id.content), dismiss() takes it off. The host BaseActivity passes on its resume, pause
 * and back key to the shown dialogs.
 */
abstract class BaseDialog(val mActivity: Activity) : FrameLayout(mActivity) {
    private var created = false
    private var showing = false

    abstract fun layoutId(): Int
    open fun onCreate() {}
    open fun initUI() {}
    open fun onShow() {}
    open fun doAfterShow() {}
    open fun onDismiss() {}
    open fun doAfterDismiss() {}
    open fun onActivityResumed(activity: Activity) {}
    open fun onActivityPaused(activity: Activity) {}

    fun isShow() = showing

    /** Builds the dialog on its first show, then adds it over the activity's content. */
    fun show(activity: Activity = mActivity) {
        if (showing) return
        if (!created) {
            created = true
            setBackgroundColor(Color.parseColor("#99000000"))
            isClickable = true
            LayoutInflater.from(context).inflate(layoutId(), this, true)
            onCreate()
            initUI()
        }
        activity.findViewById<ViewGroup>(android.R.id.content)
            .addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showing = true
        onShow()
        doAfterShow()
    }

    fun dismiss() {
        if (!showing) return
        showing = false
        (parent as? ViewGroup)?.removeView(this)
        onDismiss()
        doAfterDismiss()
    }

    /** Back closes the dialog. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && showing) {
            dismiss()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** Plays a rewarded video; block gets whether it was watched to its end. */
    fun playVideo(position: String, flag: Boolean, block: (Boolean) -> Unit) {
        SNADS.showRewardVideo(mActivity, position, block)
    }
}
