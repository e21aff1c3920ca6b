/*
 * Requests bag info through the activity's http helper, toasts the response message when it
 * reports failure, and prints the stack trace of any error.
 */
package org.cocos2dx.javascript

import com.jy.coco.App
import com.jy.common.ext.http
import com.jy.common.ext.showToast

class NewUser7dayTool(val activity: AppActivity) {

    companion object {
        /**
         * Lives in the companion, so the one-second throttle is shared across all instances.
         */
        var lastRequestTime: Long = 0L
    }

    fun fetchXinrenfuliData() {
        // Skip requests made within one second of the previous one
        if (System.currentTimeMillis() - lastRequestTime < 1000) {
            return
        }
        // Stamped before the request starts, so a failed call still blocks retries for a second.
        lastRequestTime = System.currentTimeMillis()
        activity.http(
            { App.api.getBagInfo() },
            {
                if (!it.success()) {
                    activity.showToast(it.message)
                }
            },
            { it.printStackTrace() }
        )
    }

}
