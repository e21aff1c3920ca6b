package com.jy.wechat

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.jy.common.net.RetrofitManager
import com.jy.utils.bean.RespJson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.UUID

/**
 * Stand-in for the WeChat sign-in and bind service (WeChat is not reachable here): sign-in hands
 * back a fresh authorization code, as WeChat does once the user agrees; bind sends such a code to
 * the app's backend, which keeps the bind.
 */
object WeChatManager {
    internal interface BindApi {
        @FormUrlEncoded
        @POST("api/wechat/bind")
        fun bind(@Field("code") code: String): Call<RespJson<Any>>
    }

    @JvmStatic
    fun login(activity: Activity, block: (code: String) -> Unit) {
        Handler(Looper.getMainLooper()).post { block(UUID.randomUUID().toString().replace("-", "")) }
    }

    @JvmStatic
    fun bind(activity: Activity, back: WeChatBindBack) {
        login(activity) { code ->
            RetrofitManager.create(BindApi::class.java).bind(code).enqueue(object : Callback<RespJson<Any>> {
                override fun onResponse(call: Call<RespJson<Any>>, response: Response<RespJson<Any>>) {
                    back.back(response.body()?.success() == true)
                }

                override fun onFailure(call: Call<RespJson<Any>>, t: Throwable) = back.back(false)
            })
        }
    }
}
