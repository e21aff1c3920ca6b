/*
 * Pairs two integer coin values; MRFLResp carries it as its coin_rule field.
 */
package com.fennolio.adupload

data class CoinRule(
    val coin_top: Int,
    val member_coin_num: Int
)
