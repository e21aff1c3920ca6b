package com.jy.wechat

/** Stand-in for the WeChat bind service's callback: whether the bind went through. */
interface WeChatBindBack {
    fun back(z: Boolean)
}
