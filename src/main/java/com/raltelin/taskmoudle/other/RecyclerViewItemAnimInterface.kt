package com.raltelin.taskmoudle.other

/** Implemented by an Application whose task list animates its rows in: the layout animation, or 0. */
interface RecyclerViewItemAnimInterface {
    fun itemAnimRes(): Int
}
