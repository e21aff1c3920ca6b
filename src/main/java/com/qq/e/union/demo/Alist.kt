/*
 * Pairs an X2022 and an X2025 value; backticks permit digit-only property names.
 */
package com.qq.e.union.demo

data class Alist(
    val `2022`: X2022,
    val `2025`: X2025
)
