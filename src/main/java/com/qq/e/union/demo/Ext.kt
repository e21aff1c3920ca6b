/*
 * Collects nineteen immutable, non-null fields: nine Strings, eight Ints, one Long and a nested
 * Alist.
 */
package com.qq.e.union.demo

/**
 * Generated equals checks every property, so instances match only when alist also compares equal.
 */
data class Ext(
    val FSubordinateProductId: String,
    val alist: Alist,
    val appclass: Int,
    val appclass3: Int,
    val appid: Int,
    val appname: String,
    val appscore: Int,
    val appver: String,
    val appvername: String,
    val creative_finger_print_productid: String,
    val desttype: Int,
    val downloadnum: Long,
    val mappid: Int,
    val packagename: String,
    val pkg_name: String,
    val pkgsize: Int,
    val pkgurl: String,
    val quality_productid: String,
    val qzoneliked: Int
)
