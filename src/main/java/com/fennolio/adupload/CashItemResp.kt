package com.fennolio.adupload

/** A withdrawal item: type 1 or 7 is the new-user one, done after total_num videos. */
data class CashItemResp(
    val id: Int,
    val type: Int,
    val balance: String,
    val button_status: Boolean,
    val isCan: Boolean,
    val today_is_active: Int,
    val condition_desc: String?,
    val alert_desc: String?,
    val total_num: Int,
    val done_num: Int
)
