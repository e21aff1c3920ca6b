/*
 * Immutable record of ad fields; every property is non-null, and the data class supplies
 * value-based equals, hashCode and copy.
 */
package com.qq.e.union.demo

data class GDTDatuAdInfo (
    val ad_contract_ad: Boolean,
    val ad_desc: String,
    val ad_ecpm: Int,
    val ad_ecpm_level: String,
    val ad_id: String,
    val ad_info: String,
    val ad_mp: Int,
    val ad_rt_priority: Int,
    val ad_title: String,
    val ad_video_duration: Int,
    val negative_feedback_url: String,
    val adid: String,
    val appid: String,
    val viewadress:String
)
