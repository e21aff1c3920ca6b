package com.raltelin.taskmoudle.fragment

import com.raltelin.taskmoudle.resp.TaskItemResp
import com.raltelin.taskmoudle.view.TaskBtnView
import com.jy.utils.cpa.CpaResp

/**
 * Bound to one row, so a click passes that row's button, item and CPA data.
 */
class TaskFragmentInitUI3Cpa(
    val outer: TaskFragmentInitUI3,
    val taskBtnView: TaskBtnView,
    val bean: TaskItemResp,
    val cpa: CpaResp.CpaBean,

    ) : () -> Unit {
    override fun invoke() {
        outer.taskFragment.dealInstallTaskClick(
            taskBtnView,
            bean,
            cpa
        )
    }
}
