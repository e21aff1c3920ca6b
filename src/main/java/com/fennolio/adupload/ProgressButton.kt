/*
 * A Button that paints a translucent white bar from its left edge in proportion to its progress,
 * then draws its normal content over it.
 */
package com.fennolio.adupload

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.Button

/** A button that fills from the left with its progress, under its text. */
class ProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {
    private var minProgress = 0
    private var maxProgress = 100
    private var current = 0
    private val paint = Paint().apply { color = Color.parseColor("#66FFFFFF") }

    fun setProgress(progress: Int) {
        current = progress
        invalidate()
    }

    fun setMinProgress(min: Int) {
        minProgress = min
    }

    fun setMaxProgress(max: Int) {
        maxProgress = max
    }

    override fun onDraw(canvas: Canvas) {
        if (maxProgress > minProgress && current > minProgress) {
            // Progress is clamped to the top of the range and scaled to the width. With min 0, max
            // 100 and current 40, the bar covers 40% of the width; current 150 covers all of it.
            val part = (current - minProgress).coerceAtMost(maxProgress - minProgress).toFloat() / (maxProgress - minProgress)
            canvas.drawRect(0f, 0f, width * part, height.toFloat(), paint)
        }
        super.onDraw(canvas)
    }
}
