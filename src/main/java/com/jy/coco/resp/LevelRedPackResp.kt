package com.jy.coco.resp

/** One level red packet; status 0 not reached, 1 claimable, 2 claimed. */
data class LevelRedPackResp(val level: Int, val reward_amount: Int, val status: Int, val desc: String)
