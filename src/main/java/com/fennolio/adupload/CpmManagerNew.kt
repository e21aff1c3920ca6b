package com.fennolio.adupload

import android.app.Activity
import com.fennolio.adupload.UI3.RedPackDialog3
import com.jy.common.Tools
import com.jy.utils.utils.Toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The welfare tasks, as last loaded from the server. */
class CpmManagerNew private constructor() {
    private var mCpaResp: NewCpmResp? = null

    fun getmCpaResp() = mCpaResp

    /** Loads the welfare tasks; block gets them on the main thread (on failure the last loaded, or null). */
    fun load(block: (NewCpmResp?) -> Unit) {
        ApiHttp.api().welfareTasks().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.code == 200) mCpaResp = resp
                block(mCpaResp)
            }, { it.printStackTrace(); block(mCpaResp) })
    }

    /** Loads the welfare tasks and shows the red packet of the first one not done (AppActivity's button). */
    fun showRedPack(activity: Activity) = load { resp ->
        val task = resp?.data?.let { it.x1 + it.x2 + it.x3 + it.x4 }?.firstOrNull { it.status != 2 }
        if (task == null) Toast.show("暂无福利任务") else Tools.showCommonDialog(activity, RedPackDialog3(activity, task) { })
    }

    companion object {
        private val instance = CpmManagerNew()

        @JvmStatic
        fun getInstance() = instance
    }
}
