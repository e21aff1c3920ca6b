/*
 * Reports retention for an ad task to the task API, sending the ad's task_uuid, the task item's id
 * and the fixed action "report".
 */
package com.raltelin.taskmoudle.fragment

import com.raltelin.taskmoudle.net.TaskHttp
import com.raltelin.taskmoudle.resp.TaskItemResp
import com.sntech.ads.AdInfo

suspend fun reportRetentionSdk(a4Bean: AdInfo, bean: TaskItemResp) =
    TaskHttp.taskApi.reportRetentionSdk(
        a4Bean.task_uuid,
        bean.id,
        "report"
    )
