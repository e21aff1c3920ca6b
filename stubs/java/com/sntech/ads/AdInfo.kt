package com.sntech.ads

/**
 * Stand-in for the ad SDK's AdInfo (the ad SDK is not served): an ad-app trial task, with the
 * fields the app reads and writes.
 */
class AdInfo(
    var task_uuid: String = "",
    var appName: String? = null,
    var packageName: String? = null,
    var icon: String? = null
) {
    var startTip: String? = null
    var reward_tip: String? = null
}
