/*
 * Binds one task-list row to its TaskItemResp and picks a layout by task_type: type 40 shows an
 * attached AdInfo retention ad, types 28 and 34 show a CPA install task, and every other type
 * shows a plain task with optional progress. Each branch fills the title, description and tag
 * views. It then wires the TaskBtnView with a handler (TaskFragmentA4Click,
 * TaskFragmentInstallClick or TaskFragmentDoTaskClick) that calls back into taskFragment.
 * Visibility is set on each bind, since the holder's views may keep state from an earlier bind.
 * After the branch, status 2 hides the reward amount, and a tap on the row is forwarded to the
 * button.
 */
package com.raltelin.taskmoudle.fragment

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.raltelin.taskmoudle.R
import com.raltelin.taskmoudle.resp.TaskItemResp
import com.raltelin.taskmoudle.view.TaskBtnInterface
import com.raltelin.taskmoudle.view.TaskBtnView
import com.jy.common.ext.gone
import com.jy.common.ext.rv.ViewHolder
import com.jy.common.ext.visible
import com.sntech.ads.AdInfo

class TaskFragmentItemBinder(val taskFragment: TaskFragment) : (ViewHolder, TaskItemResp, Int) -> Unit {
    override fun invoke(holder: ViewHolder, bean: TaskItemResp, i: Int) {
        val itemLl = holder.getView<View>(R.id.item_ll)
        val tagTv = holder.getView<TextView>(R.id.tag_tv)
        val tagDescTv = holder.getView<TextView>(R.id.tag_desc_tv)
        val pbLl = holder.getView<View>(R.id.pb_ll)
        val modalNumTv = holder.getView<TextView>(R.id.modal_num_tv)
        val taskBtnView = holder.getView<TaskBtnView>(R.id.taskBtnView)
        val ivTaskIcon = holder.getView<ImageView>(R.id.iv_task_icon)
        val ivAppIcon = holder.getView<ImageView>(R.id.iv_app_icon)
        // The app icon starts hidden on every bind and is shown again only by the ad and CPA
        // branches when their data is present.
        gone(ivAppIcon)
        //pageType 为 1 时加载任务icon，否则隐藏
        if (taskFragment.pageType == 1) {
            visible(ivTaskIcon)
            Glide.with(taskFragment.mFragment).asBitmap()
                .circleCrop().load(bean.icon).into(ivTaskIcon)
        }else{
            gone(ivTaskIcon)
        }
        // Page type 1 shows coin_amount and any other page type shows amount, both prefixed with a
        // plus sign.
        modalNumTv.text =
            if (taskFragment.pageType == 1) "+" + bean.coin_amount else "+" + bean.amount
        // Type 40 rows hide the progress block and need an attached AdInfo; without one, the whole
        // row is hidden.
        if (bean.task_type == 40) {
            val a4AdInfo: AdInfo? = bean.a4AdInfo
            gone(pbLl)
            visible(tagDescTv)
            //数据为空 隐藏视图
            if (a4AdInfo == null) {
                gone(itemLl)
                //数据不为空 展示数据
            } else {
                visible(itemLl)
                visible(ivAppIcon)
                // Every type 40 row that binds with ad data overwrites these fields, so they hold
                // whichever such row was bound last.
                taskFragment.curA4TaskUuid = a4AdInfo.task_uuid
                taskFragment.curA4TaskId = bean.id
                var tag = ""
                if (!TextUtils.isEmpty(bean.tag)) {
                    tag = bean.tag
                }
                // Description choice: with no tag, a non-empty bean.desc replaces the default;
                // with a tag, a non-empty tag_desc does. For example, an empty tag with desc set
                // gives desc, and a set tag with an empty tag_desc keeps the default.
                var desc = "限量任务，当日有效"
                Glide.with(taskFragment.mActivity).asBitmap().load(a4AdInfo.icon).into(ivAppIcon)
                if (TextUtils.isEmpty(tag)) {
                    if (!TextUtils.isEmpty(bean.desc)) {
                        desc = bean.desc
                    }
                } else {
                    if (!TextUtils.isEmpty(bean.tag_desc)) {
                        desc = bean.tag_desc
                    }
                }
                holder.setText(R.id.title_tv, a4AdInfo.appName.toString())
                holder.setText(R.id.desc_tv, desc)

                if (TextUtils.isEmpty(tag)) {
                    gone(tagTv)
                } else {
                    visible(tagTv)
                    tagTv.text = tag
                }
                tagDescTv.text = "立即打开此应用，即可领取奖励"
                // The retention button gets a handler holding this row's bean and ad info.
                taskBtnView.a4RetentionTask(bean, a4AdInfo, TaskFragmentA4Click(this, bean, a4AdInfo))

            }
        } else if (bean.task_type == 28 || bean.task_type == 34) {
            gone(pbLl)
            visible(tagDescTv)
            //数据为空 隐藏视图
            if (bean.cpaResp == null) {
                gone(itemLl)
                //数据不为空 展示数据
            } else {
                visible(itemLl)
                visible(ivAppIcon)
                // Not null here because of the check just above.
                val cpaResp = bean.cpaResp!!
                var tag = ""
                if (!TextUtils.isEmpty(bean.tag)) {
                    tag = bean.tag
                }
                var desc = "限量任务，当日有效"
                Glide.with(taskFragment.mActivity).asBitmap().load(cpaResp.icon).into(ivAppIcon)
                if (TextUtils.isEmpty(tag)) {
                    if (!TextUtils.isEmpty(bean.desc)) {
                        desc = bean.desc
                    }
                } else {
                    if (!TextUtils.isEmpty(bean.tag_desc)) {
                        desc = bean.tag_desc
                    }
                }
                holder.setText(R.id.title_tv, cpaResp.app_name.toString())
                holder.setText(R.id.desc_tv, desc)

                if (TextUtils.isEmpty(tag)) {
                    gone(tagTv)
                } else {
                    visible(tagTv)
                    tagTv.text = tag
                }
                // Keep-type CPA tasks only ask the user to open the app; other CPA tasks ask them
                // to install and open it.
                tagDescTv.text =
                    if (cpaResp.isKeepTask) "立即打开此应用，即可领取奖励" else "安装并打开此应用，即可领取奖励"
                taskBtnView.installTask(
                    cpaResp,
                    TaskFragmentInstallClick(
                        this,
                        taskBtnView,
                        bean,
                        cpaResp
                    )
                )
            }
        } else {
            // All other task types show the tag and tag description only when they are non-empty.
            visible(itemLl)
            if (TextUtils.isEmpty(bean.tag_desc)) {
                tagDescTv.visibility = View.GONE
            } else {
                tagDescTv.visibility = View.VISIBLE
                tagDescTv.text = bean.tag_desc
            }
            if (TextUtils.isEmpty(bean.tag)) {
                tagTv.visibility = View.GONE
            } else {
                tagTv.text = bean.tag
                tagTv.visibility = View.VISIBLE
            }
            holder.setText(R.id.title_tv, bean.title)
            holder.setText(R.id.desc_tv, bean.desc)
            // Multi-step type 23 tasks append done/total to the title, with the done count
            // colored; for example, title Sign with 2 done of 5 gives Sign(2/5).
            if (bean.task_type == 23 && bean.total_num > 1) {
                holder.setText(
                    R.id.title_tv,
                    Html.fromHtml(bean.title + "(<font color='#1ABBEB'>" + bean.done_num + "</font>/" + bean.total_num + ")")
                )
            }


            // Progress is hidden for types 7 and 33 and when the fragment turns it off. Otherwise
            // it shows only when total_num is above 1, which also keeps the division below from
            // using zero.
            if (bean.task_type == 7 || !taskFragment.isShowItemPb || bean.task_type == 33) {
                pbLl.visibility = View.GONE
            } else if (bean.total_num > 1) {
                pbLl.visibility = View.VISIBLE
                // Integer percent: 2 done of 5 gives 200 / 5 = 40.
                holder.getView<ProgressBar>(R.id.pb).progress =
                    (100 * bean.done_num / bean.total_num)
                // The text caps done at total, so 7 done of 5 shows 5/5.
                val doneNum =
                    if (bean.done_num >= bean.total_num) bean.total_num else bean.done_num
                holder.setText(R.id.pb_tv, doneNum.toString() + "/" + bean.total_num)
            } else {
                pbLl.visibility = View.GONE
            }
            val pbTv = holder.getView<TextView>(R.id.pb_tv)

            // Status 2 gets the gray bar and lighter text; this styling is applied even when the
            // progress block is hidden.
            if (bean.status == 2) {
                holder.getView<ProgressBar>(R.id.pb).progressDrawable =
                    taskFragment.resources.getDrawable(R.drawable.pb_gray)
                pbTv.setTextColor(taskFragment.resources.getColor(R.color.color_999))
            } else {
                holder.getView<ProgressBar>(R.id.pb).progressDrawable =
                    taskFragment.resources.getDrawable(R.drawable.layer_list_progress_drawable_blue_white)
                pbTv.setTextColor(taskFragment.resources.getColor(R.color.color_333))
            }

            // The button is refreshed only when the view implements TaskBtnInterface, and then
            // gets TaskFragmentDoTaskClick as its handler.
            if (taskBtnView is TaskBtnInterface) {
                taskBtnView.refreshUiBydata(bean, TaskFragmentDoTaskClick( this))
            }
        }
        // Status 2 hides the reward amount for every task type.
        if (bean.status == 2) {
            gone(modalNumTv)
        } else {
            visible(modalNumTv)
        }
        // A tap anywhere on the row acts as a tap on the task button.
        holder.convertView.setOnClickListener(TaskFragmentItemClick(taskBtnView))

    }
}
