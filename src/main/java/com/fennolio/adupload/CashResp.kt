package com.fennolio.adupload

import com.google.gson.annotations.SerializedName

// 提现数据
data class CashResp (
    @SerializedName("balance")  // 当前余额
    val balance: String,
    @SerializedName("is_binding") // 是否绑定
    val is_binding: Int,
    @SerializedName("items")
    val items: ArrayList<CashItemResp>,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("head_img")
    val headimgurl: String,
    // 元宝
    val member_currency_num:Int, // 当前元宝
    val currency_num:Int,
)
