/*
 * Shows a pre-withdrawal dialog that tells the user how many more videos remain and plays one
 * video per tap on the go button. Each successful play raises done_num and watchTime and refreshes
 * the count until total_num is reached, which closes the dialog. Any dismissal, including the
 * close button, hands watchTime to block.
 */
package com.jy.coco.dialog

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.TextView

import com.jy.coco.R
import com.jy.common.base.BaseDialog
import com.jy.common.ext.noDoubleClick
import com.jy.utils.um.Report

/**
 * 提现前的验证弹窗
 */
class CashVideoDialog(
    activity: Activity,
    var total_num: Int,
    var done_num: Int,
    val block: (watchTime: Int) -> Unit
) :
    BaseDialog(activity) {
    override fun layoutId() = R.layout.dialog_reson_cash
    private var watchTime = 0
    private var lastPlayTime = 0L
    override fun initUI() {
        findViewById<View>(R.id.v_close).noDoubleClick {
            dismiss()
        }
        // With total_num 3, done_num 0 shows 3 and done_num 1 shows 2; if done_num is nonzero and
        // already reaches total_num, the layout's own text stays.
        if (done_num == 0) {
            val text =
                "<font color='#ff0000'>${total_num}</font>"
            findViewById<TextView>(R.id.desc).text =
                Html.fromHtml("条件未完成，观看${text}个视频即可提现")
        } else if (total_num > done_num) {
            val text =
                "<font color='#ff0000'>${total_num - done_num}</font>"
            findViewById<TextView>(R.id.desc).text =
                Html.fromHtml("条件未完成，再观看${text}个视频即可提现")
        }

        findViewById<View>(R.id.v_go).noDoubleClick {
            Report.onEvent(
                "tixiankanshipin",
                "提现_点击观看视频"
            )
            Report.onEvent(
                "duihuanxinshoudianjishipin",
                "用户点击新手商品兑换触发了看视频弹窗，点击弹窗里看视频按钮\n"
            )
            playVideo("shipin-tixian", false) {
                // Only a true result counts: with total_num 3 and done_num 1, one success gives
                // done_num 2 and shows 1, and the next gives remaining 0 and dismisses.
                if (it) {
                    lastPlayTime = System.currentTimeMillis()
                    watchTime++
                    done_num++
                    val remaining = total_num - done_num
                    if (remaining > 0) {
                        findViewById<TextView>(R.id.desc).text =
                            Html.fromHtml("条件未完成，再观看<font color='#ff0000'>${remaining}</font>个视频即可提现")
                    } else {
                        dismiss()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.go_complate_tv).setBackgroundResource(R.drawable.dialog_cash_xszx_video_btn)
        Report.onEvent(
            "duihuanxinshoukanship",
            "用户点击新手商品兑换触发了看视频弹窗\n"
        )
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()

        // watchTime counts only plays made in this dialog, not the done_num passed in, so closing
        // early still reports the partial count.
        block(watchTime)
    }
}
