package com.raltelin.taskmoudle.fragment

import android.view.View
import com.raltelin.taskmoudle.resp.TaskItemResp

/**
 * Forwards button taps from generic rows to doTask.
 */
class TaskFragmentInitUI3Refresh(val outer: TaskFragmentInitUI3) : (TaskItemResp, View) -> Unit {
    override fun invoke(p1: TaskItemResp, v: View) {
        outer.taskFragment.doTask(p1, v)
    }
}
