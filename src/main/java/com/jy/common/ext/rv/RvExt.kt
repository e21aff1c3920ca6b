/*
 * Sets up a RecyclerView in chained calls: vertical() gives it a vertical LinearLayoutManager, and
 * bindData installs a single-view-type adapter over the given list.
 */
package com.jy.common.ext.rv

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.vertical(): RecyclerView {
    layoutManager = LinearLayoutManager(context)
    return this
}

/** Shows list with one itemLayout row per entry, bound by bind(holder, entry, position). */
fun <T> RecyclerView.bindData(
    list: List<T>,
    itemLayout: Int,
    bind: (ViewHolder, T, Int) -> Unit
): RecyclerView {
    // The adapter keeps the list it was given, so later changes to that list appear only after the
    // adapter is notified or bindData runs again.
    adapter = object : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) = bind(holder, list[position], position)

        override fun getItemCount() = list.size
    }
    return this
}
