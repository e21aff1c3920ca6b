package com.fennolio.adupload

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// cpm 数据，按 "1" 到 "4" 分组
data class CpmDatas(
    @SerializedName("1")
    val x1: List<X1>,
    @SerializedName("2")
    val x2: List<X1>,
    @SerializedName("3")
    val x3: List<X1>,
    @SerializedName("4")
    val x4: List<X1>
): Serializable
