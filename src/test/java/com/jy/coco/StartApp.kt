package com.jy.coco

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jy.coco.ui.PermissActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The host's part: launches the app from its launcher, PermissActivity, under Robolectric against
 * the server stand-in, walks on as a user does (agrees to the privacy dialog, logs in), and prints
 * each screen reached with its visible texts. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(a: Activity): Activity {
        runFor(500)
        println("== ${a.javaClass.simpleName}: " + texts(a.window.decorView).joinToString(" | "))
        return a
    }

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun start() {
        TestServer.start()
        val permiss = show(Robolectric.buildActivity(PermissActivity::class.java).setup().get())
        permiss.findViewById<View>(R.id.yinsi_agree).performClick()
        show(open(nextStarted()!!))
        runFor(1500)
        val login = show(open(nextStarted()!!))
        login.findViewById<View>(R.id.v_start).performClick()
        var main: Intent? = null
        idleUntil { nextStarted()?.also { main = it } != null }
        val app = open(main!!)
        idleUntil(3000) { texts(app.window.decorView).size > 8 }
        show(app)
    }
}
