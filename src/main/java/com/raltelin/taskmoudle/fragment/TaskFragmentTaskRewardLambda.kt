/*
 * Handles the response to claiming one task's reward. On success, a type-40 claim takes its amount
 * from the item and removes the type-40 row from adapaterData. The code then updates the medal
 * count and may animate the progress bar. It marks the claimed item as status 2 and re-inserts it
 * among the received items by sort. lingquSuccess runs once on the success path, either when the
 * bar animation ends or directly afterwards. A failed response only shows its message as a toast.
 */
package com.raltelin.taskmoudle.fragment

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.raltelin.ad.a4.A4Manager
import com.raltelin.taskmoudle.R
import com.raltelin.taskmoudle.resp.TaskItemResp
import com.jy.common.ext.showToast
import com.jy.common.resp.TaskRewardResp
import com.jy.common.view.CusProgressInterface
import com.jy.common.view.CusProgressView
import com.jy.utils.bean.RespJson

class TaskFragmentTaskRewardLambda(
    val fragment: TaskFragment,
    val taskItemResp: TaskItemResp
) : Function1<RespJson<TaskRewardResp>, Unit> {

    override fun invoke(it: RespJson<TaskRewardResp>) {
        // Cleared before the success check, so both outcomes allow a new claim.
        fragment.taskRewardIsLoading = false
        if (it.success()) {
            if (taskItemResp.task_type == 40) {
                try {
                    // amount is a String. If toInt throws, the exception is printed and
                    // data.amount keeps the server's value.
                    it.data.amount = taskItemResp.amount.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The first type-40 row is removed, the retention task is cleared and
                // curA4ApiTaskStatus is reset to 0. The break follows at once because the list was
                // changed during the for-each.
                for (resp in fragment.adapaterData) {
                    if (resp.task_type == 40) {
                        A4Manager.clearRetentionTask()
                        fragment.curA4ApiTaskStatus = 0
                        fragment.adapaterData.remove(resp)
                        fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter
                            ?.notifyDataSetChanged()
                        break
                    }
                }
            }
            val mTaskResp = fragment.mTaskResp
            var pbAnimating = false
            if (mTaskResp != null) {
                mTaskResp.profile.own_num = it.data.medal_num
                fragment.curRewardView?.let { rewardView ->
                    fragment.addCart(rewardView)
                }
                // The start value comes from progressView when it implements CusProgressInterface,
                // otherwise from dailyPb.
                val fromValue: Int = if (fragment.progressView is CusProgressInterface) {
                    (fragment.progressView as CusProgressInterface).progress
                } else {
                    fragment.requireView().findViewById<CusProgressView>(R.id.dailyPb).progress
                }
                // This is an integer percentage: medal_num 3 and total_num 8 give 300 / 8 = 37.
                // From 20 the bar animates to 37; from 40 it does not animate, and lingquSuccess
                // runs directly.
                val total = it.data.medal_num * 100 / mTaskResp.profile.total_num
                // The bar only animates forward; its end then runs the success handler.
                if (total > fromValue) {
                    pbAnimating = true
                    fragment.startPbAnim(
                        fromValue,
                        total,
                        {
                            fragment.lingquSuccess(taskItemResp, mTaskResp)
                        })
                }
                fragment.requireView().findViewById<TextView>(R.id.dailyModalTv).text =
                    "我的勋章数：" + it.data.medal_num + "/" + mTaskResp.profile.total_num
                //移动条目到已领取队列
                for (resp in fragment.adapaterData) {
                    // The claimed item is removed and then inserted before the first status-2 item
                    // with a smaller sort. For example, received sorts 9, 5, 2 and a claimed sort
                    // of 6 place it before 5. If no such item exists, it is appended. size is read
                    // after the removal.
                    if (resp.id == taskItemResp.id) {
                        resp.status = 2
                        resp.amount = it.data.amount.toString()
                        fragment.adapaterData.remove(resp)
                        val size = fragment.adapaterData.size
                        var hasSorted = false
                        for (i in 0 until size) {
                            if (fragment.adapaterData[i].status == 2 && resp.sort > fragment.adapaterData[i].sort) {
                                fragment.adapaterData.add(i, resp)
                                hasSorted = true
                                break
                            }
                        }
                        if (!hasSorted) {
                            fragment.adapaterData.add(resp)
                        }
                        break
                    }
                }
                fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter
                    ?.notifyDataSetChanged()
                fragment.updateXunZhangNumber()
            }
            // Runs here, even when mTaskResp is null, unless the bar's animation runs it.
            if (!pbAnimating) fragment.lingquSuccess(taskItemResp, fragment.mTaskResp)
        } else {
            // Only the server message is shown; the list and the progress bar stay unchanged.
            fragment.showToast(it.message)
        }
    }
}
