/*
 * Button click handler for plain task rows that passes the clicked item and view straight to
 * taskFragment.doTask.
 */
package com.raltelin.taskmoudle.fragment

import android.view.View
import com.raltelin.taskmoudle.resp.TaskItemResp

class TaskFragmentDoTaskClick(val binder: TaskFragmentItemBinder) : (TaskItemResp, View) -> Unit {
    override fun invoke(item: TaskItemResp, v: View) {
        binder.taskFragment.doTask(item, v)
    }
}
