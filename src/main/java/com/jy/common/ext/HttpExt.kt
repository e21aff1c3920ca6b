package com.jy.common.ext

import android.app.Activity
import android.app.Fragment
import com.jy.common.base.BaseDialog
import com.jy.common.event.TokenInvalidEvent
import com.jy.utils.bean.RespJson
import com.jy.utils.cache.CacheManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

private val TOKEN_INVALID = setOf(401, 4014, 4004)

/**
 * Runs request on Dispatchers.IO and hands its answer to success (or its exception to error) on the
 * main thread; nothing is handed over once the activity is finishing or gone. A RespJson answer whose
 * code says the token is invalid also posts TokenInvalidEvent, unless the token it went out with
 * has been replaced meanwhile.
 */
private fun <T> launchHttp(
    activity: () -> Activity?,
    request: suspend () -> T,
    success: (T) -> Unit,
    error: (Throwable) -> Unit
) {
    fun alive() = activity()?.let { !it.isFinishing && !it.isDestroyed } ?: false
    val token = CacheManager.getToken()
    CoroutineScope(Dispatchers.Main.immediate).launch {
        val answer = try {
            withContext(Dispatchers.IO) { request() }
        } catch (e: Throwable) {
            if (alive()) error(e)
            return@launch
        }
        if ((answer as? RespJson<*>)?.code in TOKEN_INVALID && token == CacheManager.getToken())
            EventBus.getDefault().post(TokenInvalidEvent())
        if (alive()) success(answer)
    }
}

fun <T> Activity.http(
    request: suspend () -> T,
    success: (T) -> Unit = {},
    error: (Throwable) -> Unit = {}
) = launchHttp({ this }, request, success, error)

fun <T> http(
    owner: Fragment,
    request: suspend () -> T,
    success: (T) -> Unit = {},
    error: (Throwable) -> Unit = {}
) = launchHttp({ owner.activity }, request, success, error)

fun <T> http(
    owner: BaseDialog,
    request: suspend () -> T,
    success: (T) -> Unit = {},
    error: (Throwable) -> Unit = {}
) = launchHttp({ owner.mActivity }, request, success, error)
