/*
 * Holds one record of fixed, non-null fields, and as a data class it gets value-based equals,
 * hashCode, copy and toString from them.
 */
package com.qq.e.union.demo

/**
 * Every property is required at construction, and downloadnum is the only Long.
 */
data class NameValuePairsX(
    val FSubordinateProductId: String,
    val alist: Alist,
    val appclass: Int,
    val appclass3: Int,
    val appid: Int,
    val appname: String,
    val apppkgsize: Int,
    val appscore: Double,
    val appver: String,
    val appvername: String,
    val creative_finger_print_productid: String,
    val desttype: Int,
    val downloadnum: Long,
    val fullscreen: Int,
    val mappid: Int,
    val packagename: String,
    val pkg_name: String,
    val pkgsize: Int,
    val pkgurl: String,
    val quality_productid: String,
    val qzoneliked: Int
)
