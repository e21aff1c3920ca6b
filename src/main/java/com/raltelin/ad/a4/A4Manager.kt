package com.raltelin.ad.a4

import com.jy.utils.um.Report
import com.sntech.ads.AdInfo
import com.sntech.ads.SNADS

/** The ad SDK's retention task (open an ad app again for a reward), as the SDK offers it. */
object A4Manager {
    fun getA4RetentionTask(): AdInfo? = SNADS.retentionTask

    fun reportA4RetentionTaskShow(info: AdInfo) {
        Report.onEvent("a4_retention_show", info.task_uuid)
    }

    fun clearRetentionTask() {
        SNADS.retentionTask = null
    }
}
