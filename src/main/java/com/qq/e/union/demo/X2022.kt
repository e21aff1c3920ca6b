/*
 * Holds an aid string with integer atype and status, and equality compares all three.
 */
package com.qq.e.union.demo

data class X2022(
    val aid: String,
    val atype: Int,
    val status: Int
)
