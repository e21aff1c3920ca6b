/*
 * Tests the start and login flow under Robolectric. It covers the consent screen, the splash
 * choosing the login or the main screen by stored token, device and WeChat login, the policy link,
 * CloseEvent on back, and a token the server refuses. setUp only starts and resets the server, so
 * each test logs in itself when it needs a token. Started activities are only recorded, so tests
 * read them with nextStarted and build the next screen themselves.
 */
package com.jy.coco.ui

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.jy.coco.R
import com.jy.coco.TestServer
import com.jy.coco.className
import com.jy.coco.event.CloseEvent
import com.jy.coco.idleUntil
import com.jy.coco.nextStarted
import com.jy.coco.runFor
import com.jy.utils.cache.CacheManager
import com.jy.utils.cache.SpManager
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.NewUser7dayTool
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {
    @Before
    fun setUp() = TestServer.start()

    /** The splash shows its ad, then tells which screen it opened. */
    private fun splashOpens(intent: Intent): String? {
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        runFor(1500)
        return nextStarted().className()
    }

    @Test
    fun firstStartAsksConsentThenSplashOpensLoginOrMainByToken() {
        // Back on the consent leaves, as 不同意 does.
        val refused = Robolectric.buildActivity(PermissActivity::class.java).setup().get()
        // Back is sent straight to the activity as a key down event.
        refused.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(refused.isFinishing && !SpManager.getBoolean("is_agree_yinsi", false))
        val permiss = Robolectric.buildActivity(PermissActivity::class.java).setup().get()
        // Before agreement, the consent screen starts nothing.
        assertNull(nextStarted())
        permiss.findViewById<View>(R.id.yinsi_agree).performClick()
        assertTrue(SpManager.getBoolean("is_agree_yinsi", false) && permiss.isFinishing)
        val splash = nextStarted()!!
        assertEquals(SplashActivity::class.java.name, splash.className())
        // No token is stored yet, so the splash opens the login screen.
        assertEquals(LoginActivity::class.java.name, splashOpens(splash))

        CacheManager.updateToken(TestServer.login())
        // Consent is already saved, so this consent screen starts the splash without a click. With
        // a token now stored, the splash opens the main screen.
        Robolectric.buildActivity(PermissActivity::class.java).setup()
        assertEquals(AppActivity::class.java.name, splashOpens(nextStarted()!!))
    }

    @Test
    fun deviceLoginStoresTheUserAndOpensMain() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.v_start).performClick()
        idleUntil { CacheManager.getToken().isNotEmpty() }
        assertEquals("10001", CacheManager.getUserId())
        // The default "-" differs from the expected "", so this proves the key was written, and
        // written empty.
        assertEquals("", SpManager.getString("nickname", "-"))
        assertEquals(AppActivity::class.java.name, nextStarted().className())
        assertTrue(login.isFinishing)
    }

    @Test
    fun wechatLoginNamesTheUserAndAFailedAnswerIsShown() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.v_wx_login).performClick()
        idleUntil { CacheManager.getToken().isNotEmpty() }
        assertEquals("微信用户10001", SpManager.getString("nickname", ""))

        val other = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With an empty parameter map the server answers with a failure. Its message is shown as a
        // toast, and the screen stays open.
        other.requestToken(hashMapOf())
        idleUntil { ShadowToast.showedToast("缺少设备号") }
        assertTrue(!other.isFinishing)
    }

    /**
     * Records whether a CloseEvent reached it. It is registered only around the back press.
     */
    class CloseCatcher {
        var closed = false

        @Subscribe
        fun on(e: CloseEvent) {
            closed = true
        }
    }

    @Test
    fun linksOpenTheWebPageAndBackWithIsClosePostsCloseEvent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_yinsizhengce).performClick()
        val web = nextStarted()!!
        assertEquals(H6Activity::class.java.name, web.className())
        assertTrue(web.getStringExtra("url")!!.contains("/sett/pri"))

        // EventBus delivers to default subscribers on the posting thread, so the event is handled
        // before unregister runs.
        val catcher = CloseCatcher().also { EventBus.getDefault().register(it) }
        // The true flag makes back on the started login screen post CloseEvent.
        LoginActivity.jump(login, true)
        Robolectric.buildActivity(LoginActivity::class.java, nextStarted()).setup().get().onBackPressed()
        EventBus.getDefault().unregister(catcher)
        assertTrue(catcher.closed)
    }

    @Test
    fun aTokenTheServerRefusesLeadsBackToLogin() {
        CacheManager.updateToken("stale")
        Robolectric.buildActivity(AppActivity::class.java).setup()
        idleUntil { CacheManager.getToken().isEmpty() }
        // Drains every recorded intent, since the refusal may start more than one screen.
        val opened = generateSequence { nextStarted() }.toList()
        // The login has to carry FLAG_ACTIVITY_CLEAR_TASK, so the screens under it are cleared.
        assertTrue(opened.any { it.className() == LoginActivity::class.java.name &&
                it.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 })

        // A refusal answered to a token that a new login has replaced leaves the new token alone.
        val fresh = TestServer.login()
        CacheManager.updateToken("stale")
        NewUser7dayTool.lastRequestTime = 0
        // Clears toasts from the first half, so only a toast raised by the second launch can
        // match.
        ShadowToast.reset()
        Robolectric.buildActivity(AppActivity::class.java).setup()
        // The fresh token replaces the stale one right after the launch, before the refusal comes
        // back. The toast still shows, but the fresh token must stay.
        CacheManager.updateToken(fresh)
        idleUntil { ShadowToast.showedToast("登录已失效，请重新登录") }
        assertEquals(fresh, CacheManager.getToken())
    }
}
