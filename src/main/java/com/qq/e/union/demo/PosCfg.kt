/*
 * Immutable pairing of a Playcfg with an integer playmod, both required.
 */
package com.qq.e.union.demo

data class PosCfg(
    val playcfg: Playcfg,
    val playmod: Int
)
