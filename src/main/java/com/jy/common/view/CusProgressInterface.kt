package com.jy.common.view

/** A progress bar whose progress is a percent, 0 to 100. */
interface CusProgressInterface {
    var progress: Int
}
