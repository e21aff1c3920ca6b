/*
 * Holds a permission's name and its description as two strings.
 */
package com.seldedex.toutiao

data class NameValuePairs(
    val permission_desc: String,
    val permission_name: String
)
