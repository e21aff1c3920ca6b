package com.jy.common.resp

/** What a claim gave: the amount, and the user's medal count after it. */
class TaskRewardResp(var amount: Int = 0, var medal_num: Int = 0)
