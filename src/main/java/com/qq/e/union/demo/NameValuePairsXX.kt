/*
 * Backticks let the numeric names 2022 and 2025 serve as property names.
 */
package com.qq.e.union.demo

data class NameValuePairsXX(
    val `2022`: X2022,
    val `2025`: X2025
)
