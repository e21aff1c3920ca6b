package com.fennolio.adupload.UI3_1

import android.app.Activity

/** What the app gives the withdrawal screen: its currency and its answers to the screen's codes. */
interface CpmCashInterface {
    /** The currency's name. */
    fun keyWord(): String

    /** The user's amount of it. */
    fun currNumber(): Int

    fun drawalbeId(): Int

    /** The row's condition text, "X" standing for the level to pass. */
    fun tag(unlocked: Boolean): String?

    /** 11 videos still due (data: the item), 12 success, 16 not enough (data: the shortfall), 17 bind WeChat, others: message. */
    fun dialog(code: Int, message: String?, activity: Activity, data: Any?)
}
