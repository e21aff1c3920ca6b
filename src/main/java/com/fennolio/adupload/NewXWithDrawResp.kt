package com.fennolio.adupload

import com.google.gson.annotations.SerializedName

/**
 * @describe 整合所有数据
 */
class NewXWithDrawResp(
    @SerializedName("withdraw_data")
    val withdraw: CashResp, // 提现
    @SerializedName("orchard_rule")
    val real_rule: KlgyOrchardRule, // 果园
    @SerializedName("coin_rule")
    val coin: MRFLResp
)
