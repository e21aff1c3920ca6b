/*
 * Answers CpmCashActivity's callbacks for this app. The currency is gold, its count is
 * App.new_gold and its icon is the gold drawable. dialog maps the screen's result codes to
 * actions.
 */
package com.jy.coco.utils

import android.app.Activity
import android.app.AlertDialog
import com.fennolio.adupload.ApiHttp
import com.fennolio.adupload.CashItemResp
import com.fennolio.adupload.UI3_1.CpmCashActivity
import com.fennolio.adupload.UI3_1.CpmCashInterface
import com.jy.coco.App
import com.jy.coco.R
import com.jy.coco.dialog.CashVideoDialog
import com.jy.common.Tools
import com.jy.utils.utils.Toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The app's side of the withdrawal screen: gold is the currency; the screen's codes answered. */
class AppCpmCashInterface : CpmCashInterface {
    override fun keyWord() = "金币"

    override fun currNumber() = App.new_gold

    override fun drawalbeId() = R.drawable.jinbi

    override fun tag(unlocked: Boolean) = if (unlocked) "已解锁" else "通过第X关红包解锁"

    override fun dialog(code: Int, message: String?, activity: Activity, data: Any?) {
        when (code) {
            11 -> {
                val item = data as CashItemResp
                // The video dialog gets the item's target and done counts. When it reports more
                // than zero videos watched, the count goes to videoDone, and afterwards the screen
                // reloads its withdrawal config.
                Tools.showCommonDialog(activity, CashVideoDialog(activity, item.total_num, item.done_num) { watched ->
                    if (watched > 0) ApiHttp.api().videoDone(item.id, watched).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ (activity as? CpmCashActivity)?.withdrawconfig() }, { it.printStackTrace() })
                })
            }
            // data is the shortfall, so with 5 missing the toast says gold is 5 short.
            16 -> Toast.show("${keyWord()}不足，还差${data}个")
            // Confirming starts the screen's bind step; when the activity is not CpmCashActivity,
            // the button does nothing.
            17 -> AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("去绑定") { _, _ -> (activity as? CpmCashActivity)?.bindWX() }
                .setNegativeButton("取消", null).show()
            else -> Toast.show(message)
        }
    }
}
