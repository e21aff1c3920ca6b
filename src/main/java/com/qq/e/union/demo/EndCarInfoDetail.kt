/*
 * Groups seven non-null String fields and one Int, producttype, all immutable.
 */
package com.qq.e.union.demo

data class EndCarInfoDetail(
    val appname: String,
    val cl: String,
    val desc: String,
    val img: String,
    val img2: String,
    val producttype: Int,
    val site_set: String,
    val txt: String
)
