/*
 * Handles the button click on a type 40 ad-retention row. When bean.status is 1, it claims the
 * reward through taskFragment.taskReward. For any other status, it writes the start and reward
 * tips onto the AdInfo and opens the ad with SNADS.clickAd, whose onReward callback passes the
 * item and returned info to taskFragment.clickA4ApiTask.
 */
package com.raltelin.taskmoudle.fragment

import android.view.View
import com.raltelin.taskmoudle.resp.TaskItemResp
import com.sntech.ads.AdInfo
import com.sntech.ads.SNADS

class TaskFragmentA4Click(
    val binder: TaskFragmentItemBinder,
    val bean: TaskItemResp,
    val a4Bean: AdInfo,

    ) : (TaskItemResp, View) -> Unit {
    override fun invoke(item: TaskItemResp, v: View) {
        if (bean.status == 1) {
            binder.taskFragment.taskReward(item, v)
        } else {
            a4Bean.startTip = "打开${a4Bean.appName}并试玩10S，即可获得奖励"
            a4Bean.reward_tip = "恭喜获得奖励"
            SNADS.clickAd(binder.taskFragment.mActivity, a4Bean, object :
                SNADS.ADApiTaskListner {
                override fun onReward(info: AdInfo) {
                    binder.taskFragment.clickA4ApiTask(item, info)
                }
            })
        }
    }
}
