/*
 * Gson maps the JSON key fruits_num onto the Kotlin property fruitsNum.
 */
package com.fennolio.adupload

import com.google.gson.annotations.SerializedName

data class Extra(
    @SerializedName("fruits_num")
    val fruitsNum: Int
)
