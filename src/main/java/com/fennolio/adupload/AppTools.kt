/*
 * Opens an installed app by its package name, using ApkUtils.
 */
package com.fennolio.adupload

import android.app.Activity
import com.jy.utils.utils.ApkUtils

object AppTools {
    /** Opens the installed app. */
    @JvmStatic
    fun openPackage(activity: Activity, packageName: String?) = ApkUtils.startApp(activity, packageName)
}
