// Stand-in for Glide's bitmap transformations (see com/bumptech/glide/Glide.kt): BitmapTransformation,
// RoundedCorners and CircleCrop.
package com.bumptech.glide.load.resource.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

abstract class BitmapTransformation {
    abstract fun transform(toTransform: Bitmap): Bitmap

    protected fun draw(source: Bitmap, width: Int, height: Int, shape: (Canvas, Paint) -> Unit): Bitmap {
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shape(Canvas(out), paint)
        return out
    }
}

/** Rounds the corners with the given radius in pixels. */
class RoundedCorners(private val roundingRadius: Int) : BitmapTransformation() {
    override fun transform(toTransform: Bitmap) = draw(toTransform, toTransform.width, toTransform.height) { c, p ->
        val r = roundingRadius.toFloat()
        c.drawRoundRect(RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat()), r, r, p)
    }
}

/** The centre square, cut to a circle. */
class CircleCrop : BitmapTransformation() {
    /**
     * The circle's diameter is the source's shorter side; Glide's CircleCrop also scales to the
     * target size, which this stub never takes.
     */
    override fun transform(toTransform: Bitmap): Bitmap {
        val size = minOf(toTransform.width, toTransform.height)
        val square = Bitmap.createBitmap(toTransform, (toTransform.width - size) / 2, (toTransform.height - size) / 2, size, size)
        return draw(square, size, size) { c, p -> c.drawCircle(size / 2f, size / 2f, size / 2f, p) }
    }
}
