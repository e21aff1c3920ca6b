/*
 * Splash screen that gives BaseSplashActivity its layout, the container for the ad view, an app id
 * string and the next activity to open. That activity is LoginActivity while no token is cached,
 * and the cocos2d-x AppActivity otherwise. Agreement links open in H6Activity.
 */
package com.jy.coco.ui

import android.text.TextUtils
import android.widget.RelativeLayout
import com.jy.coco.R
import com.jy.common.base.BaseActivity
import com.jy.common.base.BaseSplashActivity
import com.jy.utils.cache.CacheManager
import org.cocos2dx.javascript.AppActivity

class SplashActivity: BaseSplashActivity() {
   private lateinit var adRl: RelativeLayout

   override fun layoutId(): Int {
      return R.layout.act_splash
   }

   override fun openYonghuxieyi(isUserAgreement: Boolean) {
      if (isUserAgreement) {
         H6Activity.jump(getMActivity(), "http://203.0.113.10/api_v2/sett/ues?package=com.ty.cycdd")
      } else {
         H6Activity.jump(getMActivity(), "http://203.0.113.10/api_v2/sett/pri?package=com.ty.cycdd")
      }
   }

   override fun initUI() {
      // adRl is lateinit, so adViewGroup must not be called before initUI has run.
      adRl = this.findViewById(R.id.adRl)
   }

   override fun initData() {

   }

   override fun adViewGroup(): RelativeLayout {
      return adRl
   }

   override fun getSmAppId(): String {
      return "cywz"
   }

   override fun getMainClass(): Class<out BaseActivity> {
      // TextUtils.isEmpty treats a null token the same as an empty one, so both lead to login.
      return if (TextUtils.isEmpty(CacheManager.getToken())) LoginActivity::class.java else
         AppActivity::class.java
   }

   override fun adResId(): Int {
      return R.id.adRl
   }
}
