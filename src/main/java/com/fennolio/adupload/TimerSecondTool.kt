package com.fennolio.adupload

/** Second-timer callbacks kept by key (a task's download URL). */
class TimerSecondTool private constructor() {
    private val timerBacks = HashMap<String?, Runnable>()

    fun removeTimerBack(key: String?) {
        timerBacks.remove(key)
    }

    companion object {
        private val instance = TimerSecondTool()

        @JvmStatic
        fun getInstance() = instance
    }
}
