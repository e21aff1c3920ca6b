package com.fennolio.adupload.UI

object RedPackDialog {
    /** The red-packet flow ended (the trial page closed or finished). */
    class RedPackEvent
}
