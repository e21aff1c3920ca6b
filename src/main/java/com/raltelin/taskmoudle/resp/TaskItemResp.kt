package com.raltelin.taskmoudle.resp

import com.jy.utils.cpa.CpaResp
import com.sntech.ads.AdInfo

/** One row of the task list; status 0 to do, 1 claimable, 2 claimed. */
class TaskItemResp(
    var id: Long = 0,
    var task_type: Int = 0,
    var status: Int = 0,
    var title: String = "",
    var desc: String = "",
    var tag: String = "",
    var tag_desc: String = "",
    var icon: String = "",
    var amount: String = "",
    var coin_amount: String = "",
    var done_num: Int = 0,
    var total_num: Int = 0,
    var sort: Int = 0
) {
    /** The CPA task of a type 28 or 34 row, set on the client. */
    var cpaResp: CpaResp.CpaBean? = null

    /** The ad SDK's retention task of a type 40 row, set on the client. */
    var a4AdInfo: AdInfo? = null
}
