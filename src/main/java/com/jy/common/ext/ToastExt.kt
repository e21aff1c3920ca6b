/*
 * Short toasts from a Context, Activity or Fragment; the Fragment form shows nothing while the
 * fragment has no activity.
 */
package com.jy.common.ext

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.widget.Toast

fun showToast(context: Context, text: String?) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

fun Activity.showToast(text: String?) = showToast(this as Context, text)

fun Fragment.showToast(text: String?) {
    activity?.let { showToast(it as Context, text) }
}
