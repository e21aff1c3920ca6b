package com.jy.share

import com.jy.common.net.RetrofitManager
import com.jy.utils.bean.RespJson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET

/** The user's WeChat-bind state from the server, kept until cleared. */
object ShareDetailInfo {
    class ShareDataInfo(private val is_bind: Int) {
        fun is_bind() = is_bind
    }

    internal interface InfoApi {
        @GET("cpm/bindInfo")
        fun bindInfo(): Observable<RespJson<ShareDataInfo>>
    }

    private var info: ShareDataInfo? = null

    /** block gets the state on the main thread (only once it could be loaded). */
    fun getShareDataInfo(block: (ShareDataInfo) -> Unit) {
        info?.let { return block(it) }
        RetrofitManager.create(InfoApi::class.java).bindInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ json ->
                if (json.success() && json.data != null) {
                    info = json.data
                    block(json.data)
                }
            }, { it.printStackTrace() })
    }

    fun clearData() {
        info = null
    }
}
