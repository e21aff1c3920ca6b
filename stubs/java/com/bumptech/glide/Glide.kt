// Stand-in for Glide 4 (its androidx dependencies aren't served): the calls the app makes. A request
// shows its placeholder, fetches the image with OkHttp off the main thread, applies the
// transformation and sets the bitmap on the main thread; the error drawable shows on failure.
package com.bumptech.glide

import android.app.Activity
import android.app.Fragment
import android.view.View

class Glide private constructor() {
    companion object {
        @JvmStatic
        fun with(activity: Activity) = RequestManager()

        @JvmStatic
        fun with(view: View) = RequestManager()

        @JvmStatic
        fun with(fragment: Fragment) = RequestManager()
    }
}
