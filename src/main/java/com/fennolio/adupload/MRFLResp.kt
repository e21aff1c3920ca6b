/*
 * Combines one CoinRule with RealRule entries, parsed from NewXWithDrawResp's coin_rule key.
 */
package com.fennolio.adupload

data class MRFLResp(
    val coin_rule: CoinRule,
    val real_rule: List<RealRule>
)
