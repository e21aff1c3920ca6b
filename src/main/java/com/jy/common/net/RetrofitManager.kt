package com.jy.common.net

import android.os.Handler
import android.os.Looper
import com.jy.coco.R
import com.jy.utils.AppGlobals
import com.jy.utils.cache.CacheManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit on the base_url resource; each request carries the stored token in the "token" header,
 * and callbacks come on the main thread, as Retrofit does on a device.
 */
object RetrofitManager {

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = CacheManager.getToken()
            val request = if (token.isNullOrEmpty()) chain.request()
            else chain.request().newBuilder().header("token", token).build()
            chain.proceed(request)
        }.build()
        Retrofit.Builder()
            .baseUrl(AppGlobals.getApplication().getString(R.string.base_url))
            .client(client)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @JvmStatic
    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
