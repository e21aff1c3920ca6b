package com.jy.sm

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * Stand-in for the device-fingerprint service (not reachable here): after init, hands back one
 * id for this install, kept in preferences; before init, none.
 */
object SmManager {
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context, appId: String) {
        prefs = context.getSharedPreferences("sm_$appId", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getSmDevicesId(block: (String?) -> Unit) {
        val p = prefs ?: return block(null)
        val id = p.getString("id", null) ?: ("sm" + UUID.randomUUID().toString().replace("-", "")).also {
            p.edit().putString("id", it).apply()
        }
        block(id)
    }
}
