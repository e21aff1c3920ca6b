package com.jy.common.ext.rv

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A row of a list bound with bindData. */
class ViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {

    fun <T : View> getView(id: Int): T = convertView.findViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }
}
