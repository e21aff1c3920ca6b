/*
 * Wraps one EndCarInfoDetail under nameValuePairs, the same single-property shape as Alistxx.
 */
package com.qq.e.union.demo

data class EndcardInfo(
    val nameValuePairs: EndCarInfoDetail
)
