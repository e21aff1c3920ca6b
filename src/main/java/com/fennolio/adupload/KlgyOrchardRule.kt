/*
 * Pairs an AdvanceRule list with must_one_level; NewXWithDrawResp reads it from orchard_rule.
 */
package com.fennolio.adupload

data class KlgyOrchardRule(
    val real_rule: ArrayList<AdvanceRule>,
    val must_one_level: Int
)
