/*
 * Unlike X2022, aid here is an Aid object and there is no status.
 */
package com.qq.e.union.demo

data class X2025(
    val aid: Aid,
    val atype: Int
)
