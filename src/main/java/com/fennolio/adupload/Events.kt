package com.fennolio.adupload

/** The trial task was done. */
class ADSuccessEvent

/** Download progress: 0 started, 1..99 running, 100 done, -1 failed. */
class DownloadEvent(val progress: Int)

/** A bonus (non-cash) trial task was done and its reward is due. */
class NewCTaskRewardEvent(val task_uuid: String?)

/** A red packet was closed without finishing; count is the closes in a row. */
class RedPackCloseEvent(val count: Int)
