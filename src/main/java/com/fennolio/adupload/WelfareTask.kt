package com.fennolio.adupload

import java.io.Serializable

/** One welfare task: the app to try, its text and amount; status 0 to do, 1 installed, 2 paid. */
data class WelfareTask(
    val task_info: CpaResp.CpaBean,
    val desc: String,
    val amount: String,
    var status: Int,
    val need_num: Int
) : Serializable
