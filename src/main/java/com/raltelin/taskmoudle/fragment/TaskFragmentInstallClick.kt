/*
 * Install-task button handler for CPA rows that calls taskFragment.dealInstallTaskClick with the
 * button, task item and CPA bean captured when the row was bound.
 */
package com.raltelin.taskmoudle.fragment

import com.raltelin.taskmoudle.resp.TaskItemResp
import com.raltelin.taskmoudle.view.TaskBtnView
import com.jy.utils.cpa.CpaResp

class TaskFragmentInstallClick(
    val binder: TaskFragmentItemBinder,
    val taskBtnView: TaskBtnView,
    val bean: TaskItemResp,
    val cpa: CpaResp.CpaBean,

    ) : () -> Unit {
    override fun invoke() {
        binder.taskFragment.dealInstallTaskClick(
            taskBtnView,
            bean,
            cpa
        )
    }
}
