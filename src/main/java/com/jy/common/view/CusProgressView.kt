/*
 * Draws a rounded track across the full view, a filled part whose width is the progress percent of
 * the view's width, and the text current/total centred over both. The progress setter clamps the
 * value to 0..100 and redraws. setProgress sets a float percent and both labels in one call.
 */
package com.jy.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A rounded progress bar with "current/total" written in its middle. */
open class CusProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), CusProgressInterface {

    override var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }
    var current = ""
    var total = ""
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFE5E5E5") }
    private val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFFF8A00") }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF333333")
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setProgress(percent: Float, current: String, total: String) {
        this.current = current
        this.total = total
        // Fractions are truncated, not rounded, and values are clamped first: 57.9f gives 57, 120f
        // gives 100 and NaN gives 0.
        progress = if (percent.isNaN()) 0 else percent.coerceIn(0f, 100f).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = height / 2f
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), r, r, track)
        // For example, width 200 and progress 30 fill from 0 to 60 px; a corner radius of half the
        // height makes both ends fully round.
        canvas.drawRoundRect(RectF(0f, 0f, width * progress / 100f, height.toFloat()), r, r, bar)
        // ascent is negative, so subtracting half of descent plus ascent puts the text's vertical
        // middle on the view's centre line.
        val y = height / 2f - (text.descent() + text.ascent()) / 2
        canvas.drawText("$current/$total", width / 2f, y, text)
    }
}
