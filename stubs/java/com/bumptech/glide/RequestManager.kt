// Stand-in for Glide's RequestManager (see Glide.kt).
package com.bumptech.glide

class RequestManager {
    fun asBitmap() = RequestBuilder()

    fun load(model: String?) = RequestBuilder().load(model)
}
