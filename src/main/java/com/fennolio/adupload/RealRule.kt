/*
 * One MRFLResp rule entry; lacking SerializedName, Gson matches these snake_case names to JSON
 * keys directly.
 */
package com.fennolio.adupload

data class RealRule(
    val done_num: Int,
    val enable: Int,
    val id: Int,
    val invite_num: Int,
    val level: Int,
    val list: Boolean,
    val need_num: Int,
    val other_condition: Int,
    val reward_num: Double,
    val is_unlock: Boolean // 是否解锁
)
