/*
 * The application class. It plugs the app's gold-based withdrawal answers into CpmCashActivity and
 * sends the user back to login when the token is rejected. onCreate runs BaseApplication's setup
 * first, then sets the interface and registers with EventBus, so onTokenInvalid receives
 * TokenInvalidEvent on the main thread.
 */
package com.jy.coco

import com.fennolio.adupload.UI3_1.CpmCashActivity
import com.jy.coco.net.Api
import com.jy.coco.ui.LoginActivity
import com.jy.coco.utils.AppCpmCashInterface
import com.jy.common.BaseApplication
import com.jy.common.event.TokenInvalidEvent
import com.jy.common.net.RetrofitManager
import com.jy.utils.cache.CacheManager
import com.raltelin.taskmoudle.other.RecyclerViewItemAnimInterface
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class App : BaseApplication(), RecyclerViewItemAnimInterface {
    companion object {
        /**
         * The backend proxy, built lazily on first use.
         */
        val api: Api by lazy { RetrofitManager.create(Api::class.java) }
        var newUser = false
        var new_balance = ""
        var new_gold = 0
    }

    override fun onCreate() {
        super.onCreate()
        CpmCashActivity.cpmInterface = AppCpmCashInterface()
        EventBus.getDefault().register(this)
    }

    /** Task rows come in one after another. */
    override fun itemAnimRes() = R.anim.task_list_rows

    /** A token the server no longer takes: forget it and sign in again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTokenInvalid(event: TokenInvalidEvent) {
        CacheManager.updateToken("")
        LoginActivity.jump(this)
    }
}
