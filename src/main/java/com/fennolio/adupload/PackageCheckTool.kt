/*
 * Tells registered callbacks when a given package is installed, by listening for package-added
 * broadcasts. addCallBack registers this receiver on the application context the first time, or
 * when that context has changed. It then files the callback under its package name. onReceive
 * takes the installed package from the intent data and calls each callback filed for it.
 */
package com.fennolio.adupload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.jy.utils.AppGlobals

/** Listens for installed packages and tells the callbacks registered for each one. */
class PackageCheckTool private constructor() : BroadcastReceiver() {
    interface AppAddCallBack {
        fun tag(): String
        fun addSuccess(packageName: String)
    }

    private val callBacks = HashMap<String, MutableList<AppAddCallBack>>()
    private var registeredOn: Context? = null

    fun addCallBack(callBack: AppAddCallBack, packageName: String?) {
        if (packageName == null) return
        val app = AppGlobals.getApplication()
        if (registeredOn !== app) {
            registeredOn = app
            val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") }
            if (Build.VERSION.SDK_INT >= 33) app.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
            else app.registerReceiver(this, filter)
        }
        // Duplicates are kept, so adding the same callback twice for one package calls it twice.
        callBacks.getOrPut(packageName) { mutableListOf() }.add(callBack)
    }

    fun removeCallBack(packageName: String?, tag: String) {
        callBacks[packageName]?.removeAll { it.tag() == tag }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val pkg = intent.data?.schemeSpecificPart ?: return
        // The list is copied first, so a callback can remove itself during the loop.
        callBacks[pkg]?.toList()?.forEach { it.addSuccess(pkg) }
    }

    companion object {
        private val instance = PackageCheckTool()

        @JvmStatic
        fun getInstance() = instance
    }
}
