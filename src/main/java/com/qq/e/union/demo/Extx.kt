/*
 * Immutable data holder wrapping one NameValuePairsX value, compared by value.
 */
package com.qq.e.union.demo

data class Extx (
    val nameValuePairs: NameValuePairsX
)
