/*
 * The labels are filled from the UpdateApkBean in initUI on the dialog's first show. A tap on
 * update_go downloads bean.url with a new OkHttpClient on Dispatchers.IO. Back on the main thread,
 * it restores the button label and then either passes the file path to ApkUtils.installApk or
 * shows a toast.
 */
package com.jy.common.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.jy.coco.R
import com.jy.common.base.BaseDialog
import com.jy.common.ext.noDoubleClick
import com.jy.common.resp.UpdateApkBean
import com.jy.utils.utils.ApkUtils
import com.jy.utils.utils.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Shows a new version; its button downloads the apk and hands it to the installer. */
class UpdateDialog(activity: Activity, val bean: UpdateApkBean) : BaseDialog(activity) {
    override fun layoutId() = R.layout.dialog_update

    override fun initUI() {
        findViewById<TextView>(R.id.update_version).text = "发现新版本 v${bean.version}"
        findViewById<TextView>(R.id.update_desc).text = bean.desc
        findViewById<View>(R.id.update_close).noDoubleClick { dismiss() }
        val go = findViewById<TextView>(R.id.update_go)
        go.noDoubleClick {
            go.text = "下载中…"
            // The same file name is reused each time, so a new download overwrites the previous
            // apk.
            val file = File(mActivity.getExternalFilesDir(null), "update.apk")
            MainScope().launch {
                // An exception, a non-2xx response or a zero-byte body each give false, so a
                // failed download goes to the toast instead of the installer.
                val ok = withContext(Dispatchers.IO) {
                    runCatching {
                        OkHttpClient().newCall(Request.Builder().url(bean.url).build()).execute().use { r ->
                            r.isSuccessful && file.outputStream().use { r.body!!.byteStream().copyTo(it) } > 0
                        }
                    }.getOrDefault(false)
                }
                go.text = "立即更新"
                if (ok) ApkUtils.installApk(mActivity, file.path) else Toast.show("下载失败")
            }
        }
    }
}
