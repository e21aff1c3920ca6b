package com.fennolio.adupload

/**
 * Parsed from "orchard_rule"; unannotated field names must match the JSON keys.
 */
data class KlgyOrchardRulexxx(
    val real_rule: ArrayList<AdvanceRulexxx>,
    val must_one_level: Int
)
