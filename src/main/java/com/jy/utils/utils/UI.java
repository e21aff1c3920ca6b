/*
 * Converts dp to pixels with the application's display density and runs two scale animations on a
 * view, both scaling X and Y together from 1 up and back to 1. scaleBigAnim plays one
 * grow-and-shrink over the given time, and breathView repeats a smaller one-second pulse.
 */
package com.jy.utils.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import com.jy.utils.AppGlobals;

public class UI {

    public static int dip2px(int dp) {
        float density = AppGlobals.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    /** Grows the view to 1.2 times and back within ms. */
    public static void scaleBigAnim(View view, long ms) {
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f)).setDuration(ms).start();
    }

    /** Pulses the view's size for as long as it lives. */
    public static void breathView(View view) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
        anim.setDuration(1000);
        // INFINITE repeats the one-second pulse until the animator is cancelled.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.start();
    }
}
