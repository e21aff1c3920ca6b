package com.fennolio.adupload

import java.io.Serializable

// Cpm新数据返回类
data class NewCpmResp(
    var code: Int = 0,
    var message: String = "",
    var data: CpmDatas
): Serializable
