package com.jy.common.resp

/** The update check's answer: newest version, channels left out, its notes and the apk's address. */
data class UpdateApkBean(val version: String = "", val black: String? = null, val desc: String = "", val url: String = "")
