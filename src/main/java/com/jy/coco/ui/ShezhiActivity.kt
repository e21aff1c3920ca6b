/*
 * Settings screen that shows a fixed version label, the saved nickname or a fallback built from
 * the user id, an invite code and a round avatar. initUI only wires listeners: close, agreement
 * and privacy pages in H6Activity, copying the user id, and a hidden switch saved under
 * openGetAdData. initData fills the labels and avatar from SpManager and CacheManager.
 */
package com.jy.coco.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jy.coco.R
import com.jy.common.Tools
import com.jy.common.base.BaseActivity
import com.jy.common.ext.noDoubleClick
import com.jy.common.ext.showToast
import com.jy.utils.cache.CacheManager
import com.jy.utils.cache.SpManager

class ShezhiActivity : BaseActivity() {
  companion object {
    fun jump(context: Context) {
      context.startActivity(Intent(context, ShezhiActivity::class.java))
    }
  }

  /**
   * Counts taps on the set view. It is never reset, so the count lasts only as long as this
   * activity instance.
   */
  var tapCount = 1
  override fun layoutId(): Int {
    return R.layout.act_shezhi
  }

  override fun initUI() {
    findViewById<TextView>(R.id.tv_cur_version).text = "v1.0.1"
    // Tapping more than 20 times enables the hidden "openGetAdData" switch
    findViewById<TextView>(R.id.set).setOnClickListener {
      // Post-increment compares the old value and tapCount starts at 1, so the 21st tap is the first
      // to pass; every later tap repeats the toast and the save.
      if (tapCount++ > 20) {
        showToast(this, "开")
        SpManager.save("openGetAdData", true)
      }
    }
    findViewById<LinearLayout>(R.id.ll_clear_cache).noDoubleClick {
      showToast(this, "清除成功")
    }
    findViewById<ImageView>(R.id.close_v).noDoubleClick { finish() }
    findViewById<LinearLayout>(R.id.ll_yhxy).noDoubleClick {
      H6Activity.jump(getMActivity(), "http://203.0.113.10/api_v2/sett/ues?package=com.ty.cycdd")
    }
    findViewById<LinearLayout>(R.id.ll_yszc).noDoubleClick {
      H6Activity.jump(getMActivity(), "http://203.0.113.10/api_v2/sett/pri?package=com.ty.cycdd")
    }
    findViewById<TextView>(R.id.tv_copy).noDoubleClick {
      // Copies the same user id that initData shows as the invite code.
      Tools.copy(CacheManager.getUserId())
      showToast(this, "复制成功")
    }
  }

  override fun initData() {
    val nickName = SpManager.getString("nickname", "").toString()
    // An empty saved nickname falls back to a label built from the user id, so id 42 gives
    // userId-42.
    if (TextUtils.isEmpty(nickName)) {
      findViewById<TextView>(R.id.tv_nickname).text = "userId-${CacheManager.getUserId()}"
    } else {
      findViewById<TextView>(R.id.tv_nickname).text = nickName
    }
    findViewById<TextView>(R.id.tv_verify_code).text = "邀请码：${CacheManager.getUserId()}"
    // asBitmap with circleCrop loads the saved avatar URL as a round image, and head_img shows
    // until the load finishes.
    Glide.with(getMActivity())
      .asBitmap()
      .load(SpManager.getString("avatar", ""))
      .circleCrop()
      .placeholder(R.drawable.head_img)
      .into(findViewById<ImageView>(R.id.iv_avatar))

  }
}
