/*
 * Checks that starting AppActivity triggers NewUser7dayTool's fetch and that the server's refusal
 * for a user who is not new shows as a toast. It then checks that a second fetch started within a
 * second of the previous one leaves lastRequestTime unchanged and is dropped.
 */
package org.cocos2dx.javascript

import com.jy.coco.TestServer
import com.jy.coco.idleUntil
import com.jy.utils.cache.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewUser7dayToolTest {
    @Test
    fun theMainScreenFetchesWelfareAFailureIsShownAndARepeatWithinASecondIsDropped() {
        TestServer.start()
        val token = TestServer.login()
        CacheManager.updateToken(token)
        // is_new=0 makes the server treat this user as not new, so the fetch answers with the
        // failure toast.
        TestServer.post("/_test/app_state", "is_new=0", token)
        val main = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        idleUntil { ShadowToast.showedToast("新手福利仅限新用户") }

        ShadowToast.reset()
        // Backdating by 1000 lets the next fetch clear the one-second gap after the fetch made on
        // start.
        NewUser7dayTool.lastRequestTime -= 1000
        NewUser7dayTool(main).fetchXinrenfuliData()
        val sent = NewUser7dayTool.lastRequestTime
        // The sleep gives any accepted second fetch a later timestamp, so an unchanged
        // lastRequestTime shows it was dropped.
        Thread.sleep(5)
        NewUser7dayTool(main).fetchXinrenfuliData()
        assertEquals(sent, NewUser7dayTool.lastRequestTime)
        idleUntil { ShadowToast.showedToast("新手福利仅限新用户") }
    }
}
