/*
 * Decides whether a server-reported version should prompt an update and starts the check.
 * checkUpdate records whether this is the first check on the install, then launches
 * checkUpdateFetch, which passes the response's blacklist and version to isNeedUpdate.
 */
package com.jy.coco.utils

import android.app.Activity
import android.text.TextUtils
import com.jy.utils.AppGlobals
import com.jy.utils.cache.SpManager
import com.jy.utils.utils.LogUtils
import com.jy.utils.utils.PhoneUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object UpdateTools {

    /**
     * Returns false if the install channel equals any entry in the comma-separated blackList.
     * Otherwise it compares dot-separated numeric parts against the installed versionName from
     * left to right: 1.2.10 vs 1.2.9 gives true, 1.2 vs 1.2.0 false, and 1.2.1 vs 1.2 true.
     */
    fun isNeedUpdate(blackList: String?, newVersion: String): Boolean {
        try {
            val channel = PhoneUtils.getChannel()
            if (!TextUtils.isEmpty(blackList)) {
                val split = blackList!!.split(",")
                split.forEach {
                    if (!TextUtils.isEmpty(it) && it == channel) {
                        return false
                    }
                }
            }
            val newSplit = newVersion.split(".")
            val oldStr = AppGlobals.getApplication().packageManager.getPackageInfo(AppGlobals.getApplication().packageName, 0).versionName
            val oldSplit = oldStr.split(".")
            for (index in 0 until Math.min(oldSplit.size, newSplit.size)) {
                // A non-numeric part throws NumberFormatException, which is caught below, so the
                // result is false.
                if (Integer.parseInt(newSplit[index]) > Integer.parseInt(oldSplit[index])) {
                    return true
                } else if (Integer.parseInt(newSplit[index]) < Integer.parseInt(oldSplit[index])) {
                    return false
                }
            }
            if (newSplit.size > oldSplit.size)
                return true
        } catch (e: Exception) {
            LogUtils.showLog("---异常---", "isNeedUpdate e: ${e.message}")
        }
        return false
    }

    @JvmStatic
    fun checkUpdate(activity: Activity, isShowMsg: Boolean = false) {
        // The flag is read before the save, so only the first call on this install passes true.
        val firstFetchUpInfo = !SpManager.getBoolean("up_info_fetched", false)
        SpManager.save("up_info_fetched", true)
        MainScope().launch { checkUpdateFetch(firstFetchUpInfo, activity, isShowMsg) }
    }
}
