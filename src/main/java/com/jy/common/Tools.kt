package com.jy.common

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.jy.common.base.BaseDialog
import com.jy.utils.AppGlobals
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Tools {

    /** Lays the dialog over the activity's content. */
    @JvmStatic
    fun showCommonDialog(activity: Activity, dialog: BaseDialog) {
        dialog.show(activity)
    }

    /** Puts the text on the clipboard. */
    @JvmStatic
    fun copy(text: String?) {
        val cm = AppGlobals.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /** Today's date, e.g. "2024-05-01", for day keys. */
    @JvmStatic
    fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
