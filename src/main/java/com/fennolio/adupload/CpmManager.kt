/*
 * Handles the app-trial task on the client: it downloads the task's apk, hands it to the installer
 * and reports each step to the server. The single instance fetches the apk with OkHttp on a plain
 * thread into a .part file, renames it when done, and posts progress over EventBus. The
 * companion's report, taskJihuo and repeatTask all go through call(), which runs the request on
 * the io scheduler and copies the answered init_status into the bean. Then it passes the response
 * on the main thread. showRedPack stores the fetched task in DataxU before it shows the task's
 * dialog.
 */
package com.fennolio.adupload

import android.app.Activity
import android.content.Context
import com.fennolio.adupload.UI.DataxU
import com.fennolio.adupload.UI2.RedPackDialog2
import com.fennolio.adupload.UI3.RedPackDialog3
import com.jy.common.Tools
import com.jy.utils.AppGlobals
import com.jy.utils.bean.RespJson
import com.jy.utils.cpa.CpaEventResp
import com.jy.utils.utils.ApkUtils
import com.jy.utils.utils.Toast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import java.io.File

/** The app-trial task's apk (download, install) and its server reports. */
class CpmManager private constructor() {
    private val client by lazy { OkHttpClient() }

    /**
     * The apk is named after the task's package name and goes in the external "apk" folder, or in
     * internal filesDir when getExternalFilesDir returns null.
     */
    fun apkFile(bean: CpaResp.CpaBean): File =
        File(AppGlobals.getApplication().getExternalFilesDir("apk") ?: AppGlobals.getApplication().filesDir, "${bean.package_name}.apk")

    /** The task's apk has been downloaded. */
    fun apkExist(bean: CpaResp.CpaBean?): Boolean = bean != null && apkFile(bean).length() > 0

    /**
     * Hands a downloaded apk to the installer; otherwise downloads it first from download_url,
     * posting DownloadEvent progress (0, 1..99, 100; -1 on failure). block gets the file, or null.
     */
    fun downloadApk(context: Context, bean: CpaResp.CpaBean, block: ((File?) -> Unit)?) {
        val file = apkFile(bean)
        // An apk that is already downloaded skips the network: installation starts at once on the
        // calling thread, and block gets the file synchronously.
        if (apkExist(bean)) {
            ApkUtils.installApk(context, file.path)
            block?.invoke(file)
            return
        }
        Thread {
            val bus = EventBus.getDefault()
            // Bytes go to a sibling .part file, so apkExist, which checks only the final file's
            // length, does not take a half-written download as complete.
            val part = File(file.path + ".part")
            try {
                bus.post(DownloadEvent(0))
                client.newCall(Request.Builder().url(bean.download_url).build()).execute().use { resp ->
                    if (!resp.isSuccessful) throw IllegalStateException("HTTP ${resp.code}")
                    val body = resp.body!!
                    val total = body.contentLength()
                    var done = 0L
                    var last = 0
                    part.parentFile?.mkdirs()
                    part.outputStream().use { out ->
                        body.byteStream().use { input ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                // The percent is computed in Long before narrowing: 30 MB done of
                                // 60 MB gives 50. With an unknown length (contentLength -1), p
                                // stays 0 and no intermediate events are posted.
                                val p = if (total > 0) (done * 100 / total).toInt() else 0
                                // Only 1..99 are posted here, and only when the value changes; 0
                                // and 100 come from the posts at the start and the end.
                                if (p in 1..99 && p != last) bus.post(DownloadEvent(p))
                                last = p
                            }
                        }
                    }
                }
                part.renameTo(file)
                bus.post(DownloadEvent(100))
                bus.post(RedPackDialog3.DownLoadSuccsss())
                AndroidSchedulers.mainThread().scheduleDirect {
                    ApkUtils.installApk(context, file.path)
                    block?.invoke(file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The partial file is removed, so a later attempt starts from zero; block gets
                // null on the main thread.
                part.delete()
                bus.post(DownloadEvent(-1))
                AndroidSchedulers.mainThread().scheduleDirect { block?.invoke(null) }
            }
        }.start()
    }

    companion object {
        private val instance = CpmManager()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun isInstalled(packageName: String?) = ApkUtils.isInstall(packageName)

        private fun call(o: Observable<RespJson<CpaEventResp>>, bean: CpaResp.CpaBean,
                         ok: Consumer<RespJson<CpaEventResp>>, error: Consumer<Throwable>) {
            // init_status is copied only from a successful response that carries data, and before
            // ok runs, so the callback already sees the bean's new status.
            o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
                if (json.success() && json.data != null) bean.init_status = json.data.init_status
                ok.accept(json)
            }, error)
        }

        /** Reports a step of the task (expose, download, install); the bean takes the status answered. */
        @JvmStatic
        fun report(bean: CpaResp.CpaBean, scene: String, action: String,
                   ok: Consumer<RespJson<CpaEventResp>>, error: Consumer<Throwable>) =
            call(ApiHttp.api().report(bean.task_uuid, scene, action), bean, ok, error)

        @JvmStatic
        fun installReport(bean: CpaResp.CpaBean) = report(bean, "task", "install", Consumer { }, Consumer { it.printStackTrace() })

        /** The trial is done: the server pays the task. */
        @JvmStatic
        fun taskJihuo(bean: CpaResp.CpaBean, ok: Consumer<RespJson<CpaEventResp>>, error: Consumer<Throwable>) =
            call(ApiHttp.api().taskJihuo(bean.task_uuid), bean, ok, error)

        /** Loads the server's app-trial task and shows its red packet (AppActivity's button). */
        @JvmStatic
        fun showRedPack(activity: Activity) {
            ApiHttp.api().cpaTask().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
                if (json.success()) {
                    // The bonus and the bean go into DataxU before the dialog opens; setPostADBean
                    // also saves the bean as JSON.
                    DataxU.setBalance(json.data.task_bonus)
                    DataxU.setPostADBean(json.data)
                    Tools.showCommonDialog(activity, RedPackDialog2(activity, json.data) { })
                } else Toast.show(json.message)
            }, { it.printStackTrace() })
        }

        /** Offers the task again from its start. */
        @JvmStatic
        fun repeatTask(bean: CpaResp.CpaBean) =
            call(ApiHttp.api().repeatTask(bean.task_uuid), bean, Consumer { }, Consumer { it.printStackTrace() })
    }
}
