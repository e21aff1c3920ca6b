/*
 * Holds an icon URL string and a Long total as immutable values.
 */
package com.qq.e.union.demo

data class Aid(
    val iconurl: String,
    val total: Long
)
