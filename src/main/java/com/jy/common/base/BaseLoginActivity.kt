package com.jy.common.base

import com.jy.utils.utils.PhoneUtils
import com.jy.wechat.WeChatManager

/** Login by the device's ids, or by a WeChat sign-in code; the subclass sends the fields for a token. */
abstract class BaseLoginActivity : BaseActivity() {
    abstract fun requestToken(map: HashMap<String, String>)

    private fun deviceFields() = hashMapOf(
        "device_id" to PhoneUtils.getDeviceId(), "imei" to PhoneUtils.getIMEI(),
        "android_id" to PhoneUtils.getAndroidID(), "channel" to PhoneUtils.getChannel(),
        "version" to PhoneUtils.getAppVersion()
    )

    fun login() {
        showLoading()
        requestToken(deviceFields())
    }

    fun wechatLogin() {
        showLoading()
        WeChatManager.login(this) { code -> requestToken(deviceFields().apply { put("code", code) }) }
    }
}
