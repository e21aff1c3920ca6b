/*
 * Holds one Int, pt, with data-class equality, copy and toString.
 */
package com.qq.e.union.demo

data class Cfg(
    val pt: Int
)
