/*
 * Shows the leave-confirmation dialog with its tip rendered from the title's HTML and its close
 * icon hidden, so the user answers through its two buttons.
 */
package com.fennolio.adupload.UI2

import android.app.Activity
import android.text.Html
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fennolio.adupload.R
import com.jy.common.base.BaseDialog
import com.jy.common.ext.gone
import com.jy.common.ext.noDoubleClick

/** Confirm before leaving the app-trial red packet: shows the HTML title; block gets true to go on, false to give up. */
class AckDialog2(mActivity: Activity, val title: String, val n: Int, val isCash: Boolean, val flag: Boolean,
                 val block: (Boolean) -> Unit) : BaseDialog(mActivity) {

    override fun layoutId() = R.layout.ad_upload_dialog_endcard_cancel

    override fun initUI() {
        findViewById<TextView>(R.id.cacel_tip).text = Html.fromHtml(title)
        findViewById<ImageView>(R.id.cancel_btn).gone()
        findViewById<Button>(R.id.confirm_btn).text = if (isCash) "继续提现" else "继续领取"
        findViewById<Button>(R.id.confirm_btn).noDoubleClick {
            // The dialog is dismissed before block runs, so block can open another dialog or close
            // the screen while this one is already gone. The exit button below does the same with
            // false.
            dismiss()
            block(true)
        }
        findViewById<Button>(R.id.jixutuichu).noDoubleClick {
            dismiss()
            block(false)
        }
    }
}
