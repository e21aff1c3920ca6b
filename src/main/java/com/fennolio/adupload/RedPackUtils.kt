package com.fennolio.adupload

/** Counts the app-trial red packets closed in a row without acting. */
class RedPackUtils private constructor() {
    private var times = 0

    /** The red packet was closed without acting. */
    fun dismiss() {
        times++
    }

    /** The user acted on the red packet. */
    fun resetTimes() {
        times = 0
    }

    /** The closes in a row, as RedPackCloseEvent carries them, for the task just closed. */
    fun repeatTask(bean: CpaResp.CpaBean?): Int = times

    companion object {
        private val instance = RedPackUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
