/*
 * Acts as a consent gate on startup. initData checks whether "is_agree_yinsi" is stored. If it is
 * not, a YinsiDialog is shown whose callback calls nextPage. Otherwise nextPage runs at once,
 * opening SplashActivity and finishing this screen. FCM is then initialized with the AppActivity
 * class name.
 */
package com.jy.coco.ui

import android.content.Intent
import com.fennolio.age16_plus.FCM
import com.jy.coco.R
import com.jy.coco.dialog.YinsiDialog
import com.jy.common.Tools
import com.jy.common.base.BaseActivity
import com.jy.utils.cache.SpManager
import com.jy.utils.utils.LogUtils
import org.cocos2dx.javascript.AppActivity

class PermissActivity : BaseActivity() {
    companion object {
        /**
         * This flag lives in the companion object, so it persists across instances for the life of
         * the process, and the first initData sets it.
         */
        var isInit = false
    }

    override fun layoutId() = R.layout.act_splash

    override fun initData() {
        if (!isInit) {
            isInit = true
        }
        if (!SpManager.getBoolean("is_agree_yinsi",false)) {
            refreshUI(true)
        }else{
            nextPage()
        }
        daojishiFlag = false

        // finish does not stop initData, so this init still runs even when nextPage was already
        // called above.
        FCM.init(application,AppActivity::class.java.name)
    }


    private fun refreshUI(is_shield: Boolean = false) {
        if (is_shield) {
            val notAgreed = !SpManager.getBoolean("is_agree_yinsi", false)
            LogUtils.showLog("TAGX", "b=$notAgreed")
            if (notAgreed) {
                LogUtils.showLog("TAGX", "!isFinishing && !isDestroyed  =${!(isFinishing || isDestroyed)}")
                // The dialog is only shown while the activity is still alive. Otherwise nothing
                // happens and nextPage is never reached.
                if (!isFinishing && !isDestroyed) {
                    Tools.showCommonDialog(mActivity, YinsiDialog(mActivity) {
                            nextPage()
                        }
                    )

                }

            } else {
                nextPage()
            }
        } else {
            nextPage()
        }
    }





    var daojishiFlag = true

    private fun cooltime() {
    }


    private fun isCanTourist() {


    }

    fun nextPage() {
        daojishiFlag = false
        startActivity(Intent(this, SplashActivity::class.java))
        finish()


    }

}
