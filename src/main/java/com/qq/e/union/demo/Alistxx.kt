/*
 * Wraps a single NameValuePairsXX value under the property nameValuePairs.
 */
package com.qq.e.union.demo

data class Alistxx(
    val nameValuePairs: NameValuePairsXX
)
