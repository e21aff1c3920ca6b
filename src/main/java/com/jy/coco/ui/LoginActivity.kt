/*
 * Drives the login screen. Both the start button and the WeChat button first pass the FCM age
 * check and only then call the base-class login or wechatLogin. The two agreement links open in
 * H6Activity. requestToken calls getToken. On success it caches the token, user id, avatar and
 * nickname, copies the new-user values onto App, then opens AppActivity and finishes. On a failed
 * response or an error it shows a toast. Pressing back posts a CloseEvent when the screen was
 * opened with isClose set.
 */
package com.jy.coco.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fennolio.age16_plus.Age12Interface
import com.fennolio.age16_plus.FCM
import com.raltelin.CommonHost
import com.jy.coco.App
import com.jy.coco.R
import com.jy.coco.dialog.YinsiDialog
import com.jy.coco.event.CloseEvent
import com.jy.common.BaseApplication
import com.jy.common.Tools
import com.jy.common.base.BaseLoginActivity
import com.jy.common.ext.http
import com.jy.common.ext.noDoubleClick
import com.jy.common.ext.showToast
import com.jy.common.ext.visible
import com.jy.utils.cache.CacheManager
import com.jy.utils.cache.SpManager
import com.jy.utils.utils.LogUtils
import com.jy.utils.utils.UI
import org.cocos2dx.javascript.AppActivity
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class LoginActivity : BaseLoginActivity() {

    override fun initData() {
        // Logs the debug flag from both CommonHost and the base application, so the two can be
        // compared.
        Log.e("TAGXX", "isDebug=" + CommonHost.isDebug() + "    " + BaseApplication.getBaseApplication().isDebug)
    }

    private fun refreshUI(is_shield:Boolean=false){
        if(is_shield){
            if(!SpManager.getBoolean("is_agree_yinsi",false)){
                findViewById<View>(R.id.v_start).visible()
                Tools.showCommonDialog(mActivity,YinsiDialog(mActivity) {

                })
            }
        }
    }


    override fun initUI() {
        // Writes "age_yz" as true each time the UI is built.
        SpManager.save("age_yz", true)
        findViewById<View>(R.id.v_start).noDoubleClick {
            FCM.checkUserAge(object : Age12Interface {
                // Both booleans are ignored, and login only starts from inside this callback,
                // after the age check passes.
                override fun verificationPassed(b: Boolean, s: Boolean) {
                    login()
                }
            })
        }

        findViewById<View>(R.id.v_wx_login).noDoubleClick {
            // The button plays a scale animation with a duration argument of 300 before the age
            // check starts.
            UI.scaleBigAnim(findViewById<View>(R.id.v_wx_login),300)
            FCM.checkUserAge(object : Age12Interface {
                override fun verificationPassed(b: Boolean, s: Boolean) {
                    wechatLogin()
                }
            })
        }

        findViewById<TextView>(R.id.tv_yonghuxieyi).apply {


            noDoubleClick {
                // Opens the user agreement page inside the in-app WebView screen.
                H6Activity.jump(mActivity,"http://203.0.113.10/api_v2/sett/ues?package=com.ty.cycdd")
            }
        }
        findViewById<TextView>(R.id.tv_yinsizhengce).apply {
            noDoubleClick {
                H6Activity.jump(mActivity,"http://203.0.113.10/api_v2/sett/pri?package=com.ty.cycdd")
            }
        }

    }

    override fun requestToken(map: HashMap<String, String>) {
        http({
            App.api.getToken(map)
        }, {
            // hideLoading runs on every outcome, including the error branch below.
            hideLoading()
            if (it.success()) {
                val user = it.data.user
                CacheManager.updateToken(user.apiToken)
                CacheManager.updateUserId(user.uid)
                //缓存用户头像和名称
                SpManager.save("avatar",user.headimgurl)
                // A null nickname is stored as an empty string, so later reads never get null.
                SpManager.save("nickname",user.nickname ?: "")
                // The new-user flag, balance and gold are kept in fields on App, and the balance
                // is also passed to AppActivity as "xshbBalance".
                App.newUser=user.is_new
                App.new_balance=user.newBalance
                App.new_gold=user.new_gold

                val intent = Intent(mActivity, AppActivity::class.java)
                intent.putExtra("xshbBalance",it.data.user.newBalance)
                // NEW_TASK and CLEAR_TOP, together with finish, keep the login screen off the back
                // stack once the game activity opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            } else {
                // A response that is not successful shows the server's message and leaves the user
                // on this screen.
                showToast(it.message)
            }
        }, {
            hideLoading()
            showToast(it.message)
        })
    }


    override fun onResume() {
        super.onResume()
        // The age icon is added to iconlayout again on every resume.
        FCM.showAge12Plus(findViewById<FrameLayout>(R.id.iconlayout))
    }










    override fun layoutId() = R.layout.act_login

    companion object {
        fun jump(context: Context) {
            // NEW_TASK with CLEAR_TASK clears the existing task and makes login its only activity,
            // which suits logout paths and callers that are not activities.
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
        /**
         * This variant keeps the back stack and only records isClose for onBackPressed.
         */
        fun jump(context: Context,isClose: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("isClose",isClose)
            context.startActivity(intent)
        }

    }
    override fun onBackPressed() {
        // If the extra is missing or the intent is null, this falls back to false.
        val isClose = intent?.getBooleanExtra("isClose",false) ?: false
        LogUtils.showLog("=====","onBackPressed: $isClose")
        if(isClose){
            EventBus.getDefault().post(CloseEvent())
        }
        super.onBackPressed()

    }
}
