package com.fennolio.adupload

/** A daily withdrawal level of the orchard rule: reward_num yuan for need_num of the currency. */
data class AdvanceRule(
    val level: Int,
    val reward_num: Double,
    val need_num: Int
)
