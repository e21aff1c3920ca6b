/*
 * Shows a reached level's red packet, with its title and amount, and claims it from the backend on
 * tap. The claim runs through the http helper, and a toast reports the outcome. Only a successful
 * claim dismisses the dialog and runs block, so after a failed claim the dialog stays open for
 * another try.
 */
package com.jy.coco.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.jy.coco.App
import com.jy.coco.R
import com.jy.coco.resp.LevelRedPackResp
import com.jy.common.base.BaseDialog
import com.jy.common.ext.http
import com.jy.common.ext.noDoubleClick
import com.jy.common.ext.showToast

/** Claims the red packet of a reached level; block runs after a successful claim. */
class DengjiHoldDialog(activity: Activity, val bean: LevelRedPackResp, val block: () -> Unit) : BaseDialog(activity) {
    override fun layoutId() = R.layout.dialog_dengji_hold

    override fun initUI() {
        findViewById<TextView>(R.id.hold_title).text = "恭喜达到${bean.level}级"
        findViewById<TextView>(R.id.hold_amount).text = "x${bean.reward_amount}"
        findViewById<View>(R.id.hold_close).noDoubleClick { dismiss() }
        findViewById<View>(R.id.hold_get).noDoubleClick {
            http(this, { App.api.receiveLevelRed(bean.level) }, {
                showToast(mActivity, if (it.success()) "领取成功" else it.message)
                if (it.success()) {
                    dismiss()
                    block()
                }
            })
        }
    }
}
