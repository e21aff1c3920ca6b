package com.jy.utils.um

import android.util.Log

/** Analytics events and errors; the analytics service isn't rebuilt, so they go to the log. */
object Report {
    private const val TAG = "Report"

    @JvmStatic
    fun onEvent(event: String, statisticsDesc: String) {
        Log.i(TAG, "event $event: $statisticsDesc")
    }

    @JvmStatic
    fun reportError(e: Throwable?) {
        Log.e(TAG, "error", e)
    }

    @JvmStatic
    fun reportError(msg: String?) {
        Log.e(TAG, "error: $msg")
    }
}
