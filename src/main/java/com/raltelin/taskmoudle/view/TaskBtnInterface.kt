/*
 * Lets TaskFragmentItemBinder redraw a generic row's button and give it the row's click handler.
 */
package com.raltelin.taskmoudle.view

import android.view.View
import com.raltelin.taskmoudle.resp.TaskItemResp

interface TaskBtnInterface {
    fun setBtnBackGround(view: View, state: Int)

    fun refreshUiBydata(resp: TaskItemResp, block: (resp: TaskItemResp, onClickView: View) -> Unit)
}
