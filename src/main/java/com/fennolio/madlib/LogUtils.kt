/*
 * Writes debug messages under the tag madlib; a null message logs as "null".
 */
package com.fennolio.madlib

import android.util.Log

object LogUtils {
    @JvmStatic
    fun showLog(msg: String?) {
        Log.d("madlib", msg.toString())
    }
}
