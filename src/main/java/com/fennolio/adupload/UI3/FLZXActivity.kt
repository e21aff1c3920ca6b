/*
 * Lists the welfare tasks and opens the trial page for one that is not finished. The rows come
 * from the welfare data kept in DataxU. initUI shows what is cached, and each onResume reloads
 * through CpmManagerNew, stores a non-null answer and rebuilds the list. Tapping a row stores the
 * task's amount and app bean in DataxU before it jumps to ADDetailActivity.
 */
package com.fennolio.adupload.UI3

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fennolio.adupload.CpmManagerNew
import com.fennolio.adupload.R
import com.fennolio.adupload.UI.ADDetailActivity
import com.fennolio.adupload.UI.DataxU
import com.fennolio.adupload.UI3_1.CpmCashActivity
import com.fennolio.adupload.WelfareTask
import com.jy.common.base.BaseActivity
import com.jy.common.ext.noDoubleClick
import com.jy.common.ext.rv.bindData
import com.jy.common.ext.rv.vertical
import com.jy.common.view.BoundsTextView

/** The welfare task list: each welfare task with its app, text, amount and state; a row opens its trial page. */
class FLZXActivity : BaseActivity() {
    private val tasks = arrayListOf<WelfareTask>()

    override fun layoutId() = R.layout.ad_upload_flzx

    override fun initUI() {
        findViewById<ImageView>(R.id.close_v).noDoubleClick { finish() }
        findViewById<RecyclerView>(R.id.recyList).vertical().bindData(tasks, R.layout.ad_upload_flzx_item) { holder, task, _ ->
            Glide.with(this).load(task.task_info.icon).error(R.drawable.ad_upload_bg_pop_1).into(holder.getView<ImageView>(R.id.iv_app_icon))
            holder.setText(R.id.title_tv, task.task_info.app_name)
            holder.setText(R.id.desc_tv, task.desc)
            // The amount is labelled in tickets when the app has set CpmCashActivity.cpmInterface,
            // otherwise in yuan: amount "0.3" shows "+0.3元".
            holder.getView<BoundsTextView>(R.id.tixianquan).text = "+" + task.amount + if (isTixianquan()) "提现券" else "元"
            // Status 2 reads finished, 1 in trial, and any other value to do.
            holder.setText(R.id.tixianbtn, when (task.status) { 2 -> "已完成"; 1 -> "试玩中"; else -> "去完成" })
            holder.convertView.noDoubleClick {
                // Taps on finished tasks do nothing.
                if (task.status != 2) {
                    DataxU.setBalance(task.amount)
                    DataxU.setPostADBean(task.task_info)
                    ADDetailActivity.jump(this)
                }
            }
        }
        show()
    }

    override fun onResume() {
        super.onResume()
        // A failed load hands back the last answer or null; null leaves DataxU as it was, and the
        // list is rebuilt either way.
        CpmManagerNew.getInstance().load { resp ->
            if (resp != null) DataxU.setDatas(resp)
            show()
        }
    }

    private fun show() {
        tasks.clear()
        // Groups x1 to x4 are appended in that order, and null groups are skipped.
        DataxU.getDatas()?.data?.let { listOf(it.x1, it.x2, it.x3, it.x4).forEach { group -> group?.let(tasks::addAll) } }
        findViewById<RecyclerView>(R.id.recyList).adapter?.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) = activity.startActivity(Intent(activity, FLZXActivity::class.java))

        /** Welfare amounts count in withdrawal tickets when the app runs the ticket withdrawal screen. */
        @JvmStatic
        fun isTixianquan() = CpmCashActivity.cpmInterface != null
    }
}
