// Stand-in for Tencent MMKV (its native libraries don't load on this JVM): the same calls, kept in
// SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val sp: SharedPreferences) {

    fun getString(key: String, defaultValue: String?): String? = sp.getString(key, defaultValue)

    fun putString(key: String, value: String?): Boolean = sp.edit().putString(key, value).commit()

    companion object {
        private var context: Context? = null

        /** Must run before defaultMMKV(), as with the real library; returns the store's name. */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return "mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV {
            val c = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return MMKV(c.getSharedPreferences("mmkv", Context.MODE_PRIVATE))
        }
    }
}
