// Stand-in for Glide's RequestBuilder (see Glide.kt).
package com.bumptech.glide

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.WeakHashMap

class RequestBuilder {
    private var model: String? = null
    private var placeholder = 0
    private var error = 0
    private var transformation: BitmapTransformation? = null

    fun load(model: String?) = apply { this.model = model }
    fun placeholder(resId: Int) = apply { placeholder = resId }
    fun error(resId: Int) = apply { error = resId }
    fun circleCrop() = apply { transformation = CircleCrop() }
    fun apply(options: RequestOptions) = apply { options.transformation?.let { transformation = it } }

    fun into(view: ImageView) {
        pending.remove(view)?.cancel()
        if (placeholder != 0) view.setImageResource(placeholder)
        val request = try {
            // Only http and https URLs load in this stub; Glide also takes file paths and content
            // URIs, which OkHttp rejects here, so they show the error drawable.
            Request.Builder().url(model ?: "").build()
        } catch (e: IllegalArgumentException) {
            fail(view)
            return
        }
        // No memory or disk cache: each into() fetches again, unlike Glide.
        val call = client.newCall(request)
        pending[view] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { if (pending[view] === call) fail(view) }
            }

            override fun onResponse(call: Call, response: Response) {
                val bytes = response.use { if (it.isSuccessful) it.body?.bytes() else null }
                val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    ?.let { transformation?.transform(it) ?: it }
                main.post {
                    if (pending[view] !== call) return@post
                    pending.remove(view)
                    if (bitmap == null) fail(view) else view.setImageBitmap(bitmap)
                }
            }
        })
    }

    private fun fail(view: ImageView) {
        pending.remove(view)
        if (error != 0) view.setImageResource(error)
    }

    private companion object {
        val client = OkHttpClient()
        val main = Handler(Looper.getMainLooper())
        val pending = WeakHashMap<ImageView, Call>()
    }
}
