/*
 * Fetches update info for this package, then on the main dispatcher logs report events and shows
 * either the update dialog or, when isShowMsg is set, a toast with the outcome.
 */
package com.jy.coco.utils

import android.app.Activity
import com.jy.coco.App
import com.jy.common.Tools
import com.jy.common.dialog.UpdateDialog
import com.jy.common.resp.UpdateApkBean
import com.jy.utils.AppGlobals
import com.jy.utils.bean.RespJson
import com.jy.utils.um.Report
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Any exception from the request is printed and swallowed, so the caller gets no dialog and no
 * toast in that case.
 */
internal suspend fun CoroutineScope.checkUpdateFetch(firstFetchUpInfo: Boolean, activity: Activity, isShowMsg: Boolean) {
    try {
        val respJson = App.api.update(AppGlobals.getApplication().packageName)
        // Dialogs and toasts are posted on the main dispatcher; a failure there is caught
        // separately so it cannot escape the coroutine.
        launch(Dispatchers.Main) {
            try {
                if (respJson.success()) {
                    if (firstFetchUpInfo) {
                        Report.onEvent("newupinfo-ok", "第一次获取升级信息成功")
                    }
                    Report.onEvent("upinfo-ok", "获取升级信息成功")
                    // A successful response with null data shows nothing, even when isShowMsg is
                    // true.
                    respJson.data?.let {
                        if (UpdateTools.isNeedUpdate(it.black, it.version)) {
                            Tools.showCommonDialog(activity, UpdateDialog(activity, it))
                        } else if (isShowMsg) {
                            com.jy.utils.utils.Toast.show("当前已是最新版本")
                        }
                    }
                }else if (isShowMsg){
                    com.jy.utils.utils.Toast.show(respJson.message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
