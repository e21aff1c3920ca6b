/*
 * The base onCreate has already set the layout and run initUI() and initData() before any of this.
 * Then the two agreement links call openYonghuxieyi with true and false. When the splash ad's
 * callback fires, it starts getMainClass() and finishes the splash so that back cannot return to
 * it.
 */
package com.jy.common.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.jy.coco.R
import com.jy.common.ext.noDoubleClick
import com.jy.sm.SmManager
import com.sntech.ads.SNADS

/** The splash: shows the splash ad, starts the device-fingerprint service, then opens the main class. */
abstract class BaseSplashActivity : BaseActivity() {
    abstract fun adViewGroup(): RelativeLayout
    abstract fun adResId(): Int
    abstract fun getSmAppId(): String
    abstract fun getMainClass(): Class<out BaseActivity>
    abstract fun openYonghuxieyi(isUserAgreement: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every subclass layout must contain tv_yonghuxieyi and tv_yinsizhengce, or findViewById
        // returns null and this line crashes.
        findViewById<View>(R.id.tv_yonghuxieyi).noDoubleClick { openYonghuxieyi(true) }
        findViewById<View>(R.id.tv_yinsizhengce).noDoubleClick { openYonghuxieyi(false) }
        SmManager.init(application, getSmAppId())
        SNADS.showSplash(this, adViewGroup()) {
            startActivity(Intent(this, getMainClass()))
            finish()
        }
    }
}
