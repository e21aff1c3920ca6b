// Stand-in for com.superluo.textbannerlibrary.TextBannerView (the text banner library is not on Maven Central).
package com.superluo.textbannerlibrary

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** Shows its lines one after another, each for a few seconds. */
class TextBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var lines: List<String> = emptyList()
    private var index = 0
    private val next = object : Runnable {
        override fun run() {
            if (lines.isEmpty()) return
            index = (index + 1) % lines.size
            text = lines[index]
            postDelayed(this, 3000)
        }
    }

    fun setDatas(datas: List<String>) {
        lines = ArrayList(datas)
        index = 0
        text = lines.firstOrNull() ?: ""
    }

    fun startViewAnimator() {
        removeCallbacks(next)
        if (lines.size > 1) postDelayed(next, 3000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
