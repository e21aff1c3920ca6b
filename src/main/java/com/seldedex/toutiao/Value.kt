/*
 * Wraps one NameValuePairs instance as the single field of a data class.
 */
package com.seldedex.toutiao

data class Value(
    val nameValuePairs: NameValuePairs
)
