/*
 * Runs two view animations inside a caller-supplied container. startAnim scatters 50 temporary
 * ImageViews near the bottom of a target view and floats and fades each one after a random delay.
 * Meanwhile the target swells and settles; when that ends, startAnim stamps lastWateringTime and
 * calls the callback. appleMove flies one temporary image from a source view to a target's window
 * position, then calls UI.scaleBigAnim on the target. Every temporary view is added to the given
 * ViewGroup and removed in its own animator's end listener.
 */
package com.jy.coco.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import com.jy.coco.R
import com.jy.utils.utils.UI
import java.util.Random

class TreeAnimUtil private constructor() {

    companion object {

        /**
         * Lazily created single shared instance; the constructor is private, so this is the only
         * way to obtain one.
         */
        val instance by lazy { TreeAnimUtil() }

        /**
         * Wall-clock millis at which the last startAnim sway finished; zero until then, and
         * written only in this class.
         */
        var lastWateringTime = 0L
    }

    /**播放星星上飘动画*/
    fun startAnim(viewGroup: ViewGroup, view: View, block: (isOk: Boolean) -> Unit) {
        // Positions come from view.x and view.y, which are relative to the view's parent, so stars
        // line up with the view only when viewGroup shares that coordinate space. The view must
        // already be measured.
        val left = view.x
        val endTop = view.y + view.measuredHeight
        val startTop = view.y - UI.dip2px(20)
        val list = ArrayList<ImageView>()
        val count = 50
        val itemWidth = view.measuredWidth / count
        for (i in 0 until count) {
            val star = ImageView(viewGroup.context)
            // Every third star (i = 0, 3, 6, ...) uses the first drawable, the rest the second.
            if (i % 3 == 0) {
                star.setImageResource(R.drawable.xingxing)
            } else {
                star.setImageResource(R.drawable.shuxian)
            }

            // Even-indexed stars are square, 6 to 20 dp a side; odd ones are 6 to 41 dp tall with
            // wrap-content width.
            val size = if (i % 2 == 0) UI.dip2px(6 + Random().nextInt(15)) else UI.dip2px(6 + Random().nextInt(36))
            val lp = ViewGroup.LayoutParams(if (i % 2 == 0) size else ViewGroup.LayoutParams.WRAP_CONTENT, size)
            viewGroup.addView(star, lp)
            // Random.nextInt throws for a non-positive bound, so measuredWidth must be at least 1
            // here and at least 3 on the next assignment; e.g. a view at y 0, 300 px tall and
            // wide, gets stars with y in (200, 300].
            star.x = left + Random().nextInt(view.measuredWidth)
            //星星的活动区间
            star.y = endTop - Random().nextInt(view.measuredWidth / 3)
            list.add(star)
        }

        list.forEach {
            // The target is one view-height above the star's starting y; e.g. a star at y 280
            // beside a 300 px tall view ends at -20.
            val endY = it.y - view.measuredHeight
            val alphaValue = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f)
            val valueY = PropertyValuesHolder.ofFloat("translationY", it.y, endY)
            val animator = ObjectAnimator.ofPropertyValuesHolder(it, alphaValue, valueY).apply {
                duration = 600
                interpolator = AccelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // Removes the star from the container once its animation ends, so each run
                        // leaves no extra views behind.
                        animation?.cancel()
                        viewGroup.removeView(it)
                    }
                })
            }
            // Each star starts after its own random 0 to 299 ms delay, which staggers the burst.
            view.postDelayed({
                animator.start()
            }, Random().nextInt(300).toLong())
        }

        // Runs alongside the stars for 1200 ms, scaling to 110% height and 105% width and back.
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f)
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f, 1f)
        // A bottom-centre pivot keeps the base of the view fixed while it stretches upward and
        // sideways.
        view.pivotY = view.measuredHeight * 1f
        view.pivotX = view.measuredWidth / 2f
        ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The callback fires only here, always with true. By then every star (at most
                    // 299 ms delay plus 600 ms run) has already ended.
                    lastWateringTime = System.currentTimeMillis()
                    block.invoke(true)
                }
            })
            duration = 1200
        }.start()
    }

    /**
     * Coordinates come from getLocationInWindow, so the flight lines up only when root's origin
     * matches the window origin. It starts at the horizontal centre of star and 100 dp below its
     * top, and ends at target's top-left.
     */
    fun appleMove(target: View, star: View, root: ViewGroup) {
        val endLocation = IntArray(2)
        target.getLocationInWindow(endLocation)
        val startLocation = IntArray(2)
        star.getLocationInWindow(startLocation)
        val startX = startLocation[0] + star.measuredWidth / 2
        val startY = startLocation[1] + UI.dip2px(100)
        val endX = endLocation[0]
        val endY = endLocation[1]

        // Alpha holds at 1 for the whole run; the 0.5 set below shows only before the animator's
        // first frame.
        val alphaValue = PropertyValuesHolder.ofFloat("alpha", 1f, 1f)
        val valueX = PropertyValuesHolder.ofFloat("translationX", startX.toFloat(),endX.toFloat())
        // The image grows from half to 80% of its intrinsic size during the 1500 ms flight.
        val scaleXValue = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 0.8f)
        val scaleYValue = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 0.8f)

        val valueY = PropertyValuesHolder.ofFloat("translationY", startY.toFloat(), endY.toFloat())


        val apple = ImageView(star.context)
        apple.setImageResource(R.drawable.jinbi)
        root.addView(apple)
        apple.alpha = 0.5f
        // These x and y values seed the start position; the animator then drives translationX and
        // translationY from the same absolute numbers.
        apple.x = startX.toFloat()
        apple.y = startY.toFloat()


        val animator = ObjectAnimator.ofPropertyValuesHolder(apple, valueX, alphaValue, valueY, scaleXValue, scaleYValue).apply {
            duration = 1500
            interpolator = AccelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    animation?.cancel()
                    // The flying image is removed before the target's closing scale call.
                    root.removeView(apple)
                    UI.scaleBigAnim(target, 400)
                }
            })
        }

        animator.start()
    }
}
