/*
 * Forwards a click on a whole list row to that row's task button through performClick.
 */
package com.raltelin.taskmoudle.fragment

import android.view.View
import com.raltelin.taskmoudle.view.TaskBtnView

class TaskFragmentItemClick(val taskBtnView: TaskBtnView) : View.OnClickListener {
    override fun onClick(view: View) {
        taskBtnView.performClick()
    }

}
