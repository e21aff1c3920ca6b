package com.raltelin.taskmoudle.resp

/** The task list and the user's medals (own_num of total_num). */
class TaskResp(
    var taskItems: ArrayList<TaskItemResp> = ArrayList(),
    var profile: Profile = Profile()
) {
    class Profile(var own_num: Int = 0, var total_num: Int = 0)
}
