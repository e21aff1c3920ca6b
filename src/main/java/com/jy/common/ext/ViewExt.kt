/*
 * Visibility shorthands and a throttled click listener for views, each paired with a @JvmName
 * top-level twin that takes the view as an argument so Java callers get distinct names.
 */
package com.jy.common.ext

import android.view.View
import com.jy.utils.call.NoDoubleClick

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmName("goneView")
fun gone(view: View) = view.gone()

@JvmName("visibleView")
fun visible(view: View) = view.visible()

@JvmName("invisibleView")
fun invisible(view: View) = view.invisible()

/** A click listener that drops a click coming too soon after the last one. */
fun View.noDoubleClick(block: (View) -> Unit) {
    // Each call installs a new listener, so setting it again lets the next click through at once.
    setOnClickListener(object : NoDoubleClick() {
        override fun noDoubleCall(view: View) = block(view)
    })
}

@JvmName("noDoubleClickView")
fun noDoubleClick(view: View, block: (View) -> Unit) = view.noDoubleClick(block)
