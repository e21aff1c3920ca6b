/*
 * Shows a confirmation dialog when the user tries to leave an ad trial, and reports the user's
 * choice through block. showStep picks one of three states by checking whether the advertised app
 * is installed, or else whether its apk exists. It then sets the button and tip text and fires
 * analytics events. Confirm calls block(true) and close calls block(false). The give-up button,
 * shown only when auto is false, finishes the activity instead. The dialog registers with EventBus
 * in initUI and unregisters in onDismiss.
 */
package com.fennolio.adupload.UI

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.fennolio.adupload.CpmManager
import com.fennolio.adupload.R
import com.fennolio.madlib.LogUtils
import com.jy.common.base.BaseDialog
import com.jy.common.ext.gone
import com.jy.common.ext.noDoubleClick
import com.jy.common.ext.visible
import com.jy.utils.um.Report
import com.jy.utils.utils.ApkUtils
import com.jy.utils.utils.UI

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * endcard继续退出确认弹窗
 *
 */
class AckDialog(mActivity: Activity, val msg: String, val daojishi: Long, val auto: Boolean = false,
                val block: (Boolean) -> Unit) : BaseDialog(mActivity) {

    override fun layoutId(): Int = R.layout.ad_upload_dialog_endcard_cancel
    /**
     * State codes for type: install, trial and download. showStep assigns one of them, and the
     * click handlers read it later to choose their event.
     */
    val anzhuan: Int = 1
    val shiwan: Int = 2
    val xiazai: Int = 3

    /**
     * Stays 0 when showStep returns early. In that case the confirm and give-up handlers fall to
     * their else branches and report no state-specific event.
     */
    var type: Int = 0

    override fun initUI() {

        Report.onEvent("cpm_ack_pv", "提示弹窗触发此事件")

        //取消
        findViewById<ImageView>(R.id.cancel_btn).noDoubleClick {
            // The dialog is dismissed before block runs, so the caller sees it already closed.
            dismiss()

            //			自动触发的试玩弹窗，用户点击【关闭】按钮的用户
            Report.onEvent("zyswtsgb", "自动触发的试玩弹窗用户点击弹窗【关闭】按钮，用户点击关闭按钮的用户数据")
            Report.onEvent("cpm_ack_close", "，触发此事件")
            this.block.invoke(false)

        }

        //获取确认按钮，获取并动态改变字体内容
        // This is the default text, kept only when showStep returns early.
        findViewById<Button>(R.id.confirm_btn).text = "继续试玩"
//        根据类型调用
        showStep()


        //确认
        findViewById<Button>(R.id.confirm_btn).noDoubleClick {
            Report.onEvent("cpm_ack_confirm", "用户点击提现到账按钮时，触发此事件")
            dismiss()
            // Only the analytics event depends on type. Every state, including 0, still reaches
            // block(true) below.
            when (type) {
                shiwan -> {
//					自动触发的试玩弹窗用户点击【继续试玩】按钮的用户
                    if (auto) {
                        Report.onEvent("zyswtsjx", "自动触发的试玩弹窗用户点击弹窗【继续试玩】按钮，用户点击继续按钮的用户数据")
                    } else {
//					根据配置触发试玩弹窗的用户点击【继续试玩】按钮的用户
                        Report.onEvent("zyfhtsjx", "自有cpm_返回触发试提示弹窗_继续 试玩挽留弹窗，用户点击【继续试玩】按钮，统计点击继续按钮的用户数据")
                    }
                }
                xiazai -> Report.onEvent("zyxz", "下载挽留弹窗，用户点击【立即下载】按钮，统计点击下载按钮的用户数据")
                anzhuan -> Report.onEvent("zyaz", "用户点击提现到账按钮时，触发此事件")
                else -> {

                }

            }

            this.block.invoke(true)

        }
        // The guard keeps a repeated initUI from registering twice, because EventBus throws when a
        // subscriber is registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        //非自动触发时显示放弃按钮
        if (!auto) {
            // 放弃按钮，关闭页面
            findViewById<Button>(R.id.jixutuichu).noDoubleClick {
                //			根据配置触发试玩弹窗的用户放弃【继续试玩】按钮的用户
                when (type) {
                    shiwan -> Report.onEvent("zyfhtsfq", "自有cpm_返回触发试提示弹窗_放弃 试玩挽留弹窗，用户点击【残忍放弃】按钮，统计点击放弃按钮的用户数据")
                    //			下载挽留弹窗用户放弃【残忍放弃】按钮的用户
                    xiazai -> Report.onEvent("zyxzfq", "下载挽留弹窗，用户点击【残忍放弃】按钮，统计点击放弃按钮的用户数据")
                    //			安装挽留弹窗用户放弃【残忍放弃】按钮的用户
                    anzhuan -> Report.onEvent("zyazfq", "安装挽留弹窗，用户点击【残忍放弃】按钮，统计点击放弃按钮的用户数据")
                    else -> {
                    }
                }

                // Giving up closes the dialog and finishes the host activity. It does not invoke
                // block.
                dismiss()
                // Finishing the host here replaces the callback, so the caller never gets true or
                // false for this path.
                mActivity.finish()
            }
            // In non-auto mode the close icon stays hidden for good. Confirm and give-up are then
            // the only buttons.
            findViewById<ImageView>(R.id.cancel_btn).gone()
            findViewById<Button>(R.id.jixutuichu).visible()

        } else {
            findViewById<Button>(R.id.jixutuichu).gone()
            //只保留确认按钮并加宽，关闭按钮2秒后显示
            findViewById<Button>(R.id.confirm_btn).layoutParams.width = UI.dip2px(150)
            // Assigning layoutParams back makes the view apply the changed width.
            findViewById<Button>(R.id.confirm_btn).layoutParams = findViewById<Button>(R.id.confirm_btn).layoutParams

            findViewById<ImageView>(R.id.cancel_btn).gone()
            // The close icon reappears after 2000 ms, so in auto mode confirm is the only choice
            // for the first two seconds.
            findViewById<ImageView>(R.id.cancel_btn).postDelayed({
                findViewById<ImageView>(R.id.cancel_btn).visible()

            }, 2000L)

        }
    }

    /**
     * Checks run in order: installed means trial, an apk that exists means install, and anything
     * else means download.
     */
    private fun showStep() {
        // With no ad data, type stays 0 and the default button text from initUI remains.
        if (DataxU.postADBean == null) return
//        判断是否安装
        val installed = ApkUtils.isInstall(DataxU.postADBean.package_name)
        // An installed app leaves only the trial unfinished. The tip includes daojishi, so a value
        // of 20 asks for 20 more seconds.
        if (installed) {
//           用户已安装，尚未完成试玩
            type = shiwan
            findViewById<Button>(R.id.confirm_btn).text = "继续试玩"
            findViewById<TextView>(R.id.cacel_tip).text = "再试玩${daojishi}秒，奖励立即到账微信，是否继续试玩？"

//            自动触发的试玩弹窗
            if (auto) {
                Report.onEvent("zyswts", "用户未完成试玩条件，返回页面，试玩提示弹窗自动触发，统计试玩弹窗自动触发的用户数据")
            } else {
//                用户未完成试玩条件，返回页面，试玩提示弹窗被用户触发的用户数据
                Report.onEvent("zyfhsw", "用户未完成试玩，点击页面右上角返回按钮，触发试玩挽留弹窗，统计触发试玩挽留弹窗的用户数据")
            }
        } else {
            // Not installed but the apk exists means the download finished and the install did
            // not.
            val exist = CpmManager.getInstance().apkExist(DataxU.postADBean)
            LogUtils.showLog("exist=$exist")
            if (exist) {
//              用户未完成安装
                type = anzhuan
                findViewById<Button>(R.id.confirm_btn).text = "安装应用"
                findViewById<TextView>(R.id.cacel_tip).text = "试玩${DataxU.postADBean.app_name}30秒，${DataxU.balance}元自动到账微信，是否安装？"
                Report.onEvent("zyfhazwl", "用户未完成安装，点击页面右上角返回按钮，触发安装挽留弹窗，统计触发安装挽留弹窗的用户数据")
            } else {
//                用户未完成下载
                type = xiazai
                findViewById<Button>(R.id.confirm_btn).text = "立即下载"
                findViewById<TextView>(R.id.cacel_tip).text = "试玩${DataxU.postADBean.app_name}30秒，${DataxU.balance}元自动到账微信，是否下载？"

                Report.onEvent("zyfhxzwl", "用户未完成下载，点击页面右上角返回按钮，触发下载挽留弹窗，统计触发下载挽留弹窗的用户数据")
            }
        }
    }


    override fun onDismiss() {
        super.onDismiss()
        // Pairs with the registration in initUI, so the dialog stops receiving events once it is
        // closed.
        EventBus.getDefault().unregister(this)
    }

    // 接收eventbus消息
    class DownLoadSuccsss

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadSuccess(event: DownLoadSuccsss) {
    }

}
