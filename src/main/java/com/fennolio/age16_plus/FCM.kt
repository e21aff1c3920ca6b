/*
 * Holds the age check and draws the 12+ age-rating badge.
 */
package com.fennolio.age16_plus

import android.app.Application
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import com.jy.utils.cache.SpManager

/** The age check and the age-rating badge. */
object FCM {
    var application: Application? = null
    var mainClassName = ""

    /**
     * Until init runs, application is null and mainClassName is empty.
     */
    @JvmStatic
    fun init(application: Application, mainClassName: String) {
        this.application = application
        this.mainClassName = mainClassName
    }

    /** Passes once the age confirmation (age_yz) is stored. */
    @JvmStatic
    fun checkUserAge(callback: Age12Interface) {
        // Only a stored true age_yz calls back, with both flags true; otherwise the callback is
        // not called.
        if (SpManager.getBoolean("age_yz", false)) callback.verificationPassed(true, true)
    }

    @JvmStatic
    fun showAge12Plus(frameLayout: FrameLayout) {
        // Old children are removed first, so repeated calls leave one badge; the padding is in
        // pixels.
        frameLayout.removeAllViews()
        frameLayout.addView(TextView(frameLayout.context).apply {
            text = "12+"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47))
            setPadding(12, 4, 12, 4)
        })
    }
}
