/*
 * Handles a loaded task-list response by rearranging its item list in place, then showing it. It
 * fills, moves or drops items of certain task_type values based on the CPA and A4 managers. It
 * then copies the list into the fragment's adapaterData and refreshes the RecyclerView. Finally it
 * runs the one-time layout animation, the exposure report, the UI setup, the guide check and the
 * scroll to the top. Everything after the isLoading reset reads and writes state held on
 * TaskFragment.
 */
package com.raltelin.taskmoudle.fragment

import android.os.Handler

import androidx.recyclerview.widget.RecyclerView

import com.raltelin.ad.a4.A4Manager
import com.raltelin.taskmoudle.R
import com.raltelin.taskmoudle.other.RecyclerViewItemAnimInterface
import com.raltelin.taskmoudle.resp.TaskResp
import com.jy.common.BaseApplication
import com.jy.common.ext.http
import com.jy.utils.bean.RespJson
import com.jy.utils.cpa.CpaManager
import com.jy.utils.cpa.CpaResp
import com.jy.utils.utils.LogUtils

class TaskFragmentLoadDataLambda(private val fragment: TaskFragment) :
    Function1<RespJson<TaskResp>, Unit> {

    override fun invoke(it: RespJson<TaskResp>) {
        fragment.isLoading = false
        val taskItems = it.data.taskItems
        var cpaTask: CpaResp.CpaBean? = null
        // getCpaTask is called only when installTaskList is non-empty. Otherwise cpaTask stays
        // null and the else branch drops every type-28 item.
        if (CpaManager.getInstance().installTaskList?.isNotEmpty() == true) {
            cpaTask = CpaManager.getInstance().getCpaTask("task")
        }
        if (cpaTask != null) {
            // Only the first type-28 item gets the CPA bean. An init_status of 8 moves it to index
            // 0; any other status sends an "expose" report with empty callbacks. The break stops
            // the for-each right after the list is changed.
            for (bean in taskItems) {
                if (bean.task_type == 28) {
                    bean.cpaResp = cpaTask
                    if (cpaTask.init_status == 8) {
                        taskItems.remove(bean)
                        taskItems.add(0, bean)
                    } else
                        CpaManager.report(
                            cpaTask,
                            "task",
                            "expose",
                            { },
                            { }
                        )
                    break
                }
            }
        } else {
            // An iterator is used here because every type-28 item must be removed, so the loop
            // cannot stop at the first match.
            val iterator = taskItems.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().task_type == 28) {
                    iterator.remove()
                }
            }
        }

        for (bean in taskItems) {
            // The first type-34 item follows the same pattern with getLiucunCpa: a null result
            // removes the item, and init_status 8 moves it to the front. The break right after the
            // change ends the loop.
            if (bean.task_type == 34) {
                val liucunCpa = CpaManager.getLiucunCpa()
                if (liucunCpa == null) {
                    taskItems.remove(bean)
                } else {
                    bean.cpaResp = liucunCpa
                    if (liucunCpa.init_status == 8) {
                        taskItems.remove(bean)
                        taskItems.add(0, bean)
                    }
                }
                break
            }
        }

        val a4RetentionTask = A4Manager.getA4RetentionTask()
        LogUtils.showLog("---A4---", "getA4RetentionTask: " + a4RetentionTask?.appName)
        //有可能是空，也可以是具体的值
        for (resp in taskItems) {
            // Only the first type-40 item gets the A4 task, which may be null, and the fragment's
            // curA4ApiTaskStatus. With a task present, status 1 moves the item to the top. The
            // show is also reported, and reportRetentionSdk is run through http with the fragment.
            if (resp.task_type == 40) {
                resp.a4AdInfo = a4RetentionTask
                resp.status = fragment.curA4ApiTaskStatus
                if (a4RetentionTask != null) {
                    if (fragment.curA4ApiTaskStatus == 1) {
                        taskItems.remove(resp)
                        taskItems.add(0, resp)
                    }
                    A4Manager.reportA4RetentionTaskShow(a4RetentionTask)
                    http(fragment, { reportRetentionSdk(a4RetentionTask, resp) })
                }
                break
            }
        }

        // This pass removes every type-40 item whose a4AdInfo is still null. That includes any
        // extra type-40 items the loop above skipped after its break.
        run {
            val iterator = taskItems.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.task_type == 40 && next.a4AdInfo == null)
                    iterator.remove()
            }
        }

        for (bean in taskItems) {
            LogUtils.showLog("---A4---", "list: " + bean.task_type + " " + bean.a4AdInfo)
        }

        // taskItems is the same list object as it.data.taskItems, so mTaskResp keeps the filtered
        // list and adapaterData receives its entries.
        fragment.mTaskResp = it.data
        fragment.adapaterData.clear()
        fragment.adapaterData.addAll(it.data.taskItems)
        fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter
            ?.notifyDataSetChanged()

        // The layout animation runs only while animShow is true, and animShow is then cleared. It
        // also needs the application to implement RecyclerViewItemAnimInterface with a non-zero
        // itemAnimRes.
        if (BaseApplication.getBaseApplication() is RecyclerViewItemAnimInterface && fragment.animShow) {
            fragment.animShow = false
            if ((BaseApplication.getBaseApplication() as RecyclerViewItemAnimInterface).itemAnimRes() != 0) {
                fragment.requireView()
                    .findViewById<RecyclerView>(R.id.recyclerView).scheduleLayoutAnimation()
            }
        }

        // The ids of type-7 items with status 0 are sent in a single "show" event, and no event is
        // sent when there are none.
        val listExpose = ArrayList<Long>()
        taskItems.forEach {
            if (it.task_type == 7) {
                if (it.status == 0) {
                    listExpose.add(it.id)
                }
            }
        }
        if (listExpose.size > 0)
            fragment.ziyouAdEvent(listExpose, "show")

        // An exception from initUiByData is printed and swallowed, so the medal count, guide check
        // and scroll still run.
        try {
            fragment.initUiByData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        fragment.updateXunZhangNumber()
        if (fragment.pageType != 1)
            // The guide check runs 300 ms later on a Handler bound to the current thread's looper,
            // and is skipped when pageType is 1.
            Handler().postDelayed(Runnable {
                // 检测是否开启新手引导
                fragment.checkTaskGuide()
            }, 300)
        //        有领取状态的任务自动滚到顶部
        for (bean in fragment.adapaterData) {
            // One item with status 1 is enough to scroll to the top.
            if (bean.status == 1) {
                fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    .scrollToPosition(0)
                break
            }
        }
    }
}
