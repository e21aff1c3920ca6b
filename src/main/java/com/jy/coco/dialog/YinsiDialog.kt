/*
 * Shows the privacy consent, with links that open the user agreement and privacy policy pages in
 * H6Activity. Agreeing saves is_agree_yinsi as true, dismisses the dialog and runs block. Refusing
 * finishes the host activity.
 */
package com.jy.coco.dialog

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import com.jy.coco.R
import com.jy.coco.ui.H6Activity
import com.jy.common.base.BaseDialog
import com.jy.common.ext.noDoubleClick
import com.jy.utils.cache.SpManager

/** The privacy consent: agreeing is stored as is_agree_yinsi and runs block; refusing, or back, leaves. */
class YinsiDialog(activity: Activity, val block: () -> Unit) : BaseDialog(activity) {
    override fun layoutId() = R.layout.dialog_yinsi

    override fun initUI() {
        findViewById<View>(R.id.yinsi_yhxy).noDoubleClick {
            H6Activity.jump(mActivity, "http://203.0.113.10/api_v2/sett/ues?package=com.ty.cycdd")
        }
        findViewById<View>(R.id.yinsi_yszc).noDoubleClick {
            H6Activity.jump(mActivity, "http://203.0.113.10/api_v2/sett/pri?package=com.ty.cycdd")
        }
        findViewById<View>(R.id.yinsi_agree).noDoubleClick {
            SpManager.save("is_agree_yinsi", true)
            dismiss()
            block()
        }
        findViewById<View>(R.id.yinsi_refuse).noDoubleClick { mActivity.finish() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Other keys, or back while the dialog is hidden, go to BaseDialog's handling. Back while
        // the dialog shows finishes the host activity, the same as refusing.
        if (keyCode != KeyEvent.KEYCODE_BACK || !isShow()) return super.onKeyDown(keyCode, event)
        mActivity.finish()
        return true
    }
}
