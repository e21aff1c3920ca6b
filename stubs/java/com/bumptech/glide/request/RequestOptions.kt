// Stand-in for Glide's RequestOptions (see com/bumptech/glide/Glide.kt).
package com.bumptech.glide.request

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Holds only a transformation, unlike Glide's.
 */
class RequestOptions private constructor(val transformation: BitmapTransformation?) {
    companion object {
        @JvmStatic
        fun bitmapTransform(transformation: BitmapTransformation) = RequestOptions(transformation)
    }
}
