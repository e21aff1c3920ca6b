package com.fennolio.adupload

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// cpm 数据，按 "1" 到 "4" 分组
data class CpmDatas(
    @SerializedName("1")
    val x1: List<WelfareTask>,
    @SerializedName("2")
    val x2: List<WelfareTask>,
    @SerializedName("3")
    val x3: List<WelfareTask>,
    @SerializedName("4")
    val x4: List<WelfareTask>
): Serializable
