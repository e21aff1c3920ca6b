package com.fennolio.adupload

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The trial's three steps, download, install and open; the current one and those before it are lit. */
class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var current = 1
    val step get() = current

    /** Builds the step labels (once). */
    fun initView() {
        if (childCount > 0) return
        listOf("1 下载", "2 安装", "3 试玩").forEach {
            addView(TextView(context).apply { text = it; gravity = Gravity.CENTER }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        setStep(current)
    }

    fun setStep(step: Int) {
        current = step
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i < step) Color.parseColor("#FF5C5C") else Color.parseColor("#999999"))
        }
    }
}
