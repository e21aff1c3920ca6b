/*
 * Login response: the user with token, id, profile, new-user flag, balance and gold.
 */
package com.jy.coco.resp

data class LoginResp(val user: UserResp)

data class UserResp(
    val apiToken: String = "",
    val uid: String = "",
    val headimgurl: String = "",
    val nickname: String? = null,
    val is_new: Boolean = false,
    val newBalance: String = "",
    val new_gold: Int = 0
)
