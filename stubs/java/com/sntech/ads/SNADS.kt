package com.sntech.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * Stand-in for the ad SDK (ads are not rebuilt): a splash that shows a plain "广告" label for a
 * second, a rewarded video that ends at once, and the ad-app trial task, which opens the installed
 * app and reports the reward. Nothing is fetched or shown from an ad network.
 */
object SNADS {
    interface ADApiTaskListner {
        fun onReward(info: AdInfo)
    }

    /** The ad-app retention task the SDK offers; none unless one is offered. */
    @JvmStatic
    var retentionTask: AdInfo? = null

    /** Whether a rewarded video is watched to its end. */
    @JvmStatic
    var rewardVideoCompletes = true

    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun clickAd(activity: Activity, info: AdInfo, listener: ADApiTaskListner) {
        activity.packageManager.getLaunchIntentForPackage(info.packageName ?: "")?.let {
            activity.startActivity(it)
        }
        main.post { listener.onReward(info) }
    }

    @JvmStatic
    fun showRewardVideo(activity: Activity, position: String, block: (Boolean) -> Unit) {
        main.post { block(rewardVideoCompletes && !activity.isFinishing) }
    }

    @JvmStatic
    fun showSplash(activity: Activity, container: ViewGroup, done: () -> Unit) {
        val label = TextView(activity)
        label.text = "广告"
        label.gravity = Gravity.CENTER
        container.addView(label, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        main.postDelayed({ done() }, 1000)
    }
}
