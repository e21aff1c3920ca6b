package com.jy.coco

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The shown dialog of type T over this activity's content, if any. */
inline fun <reified T> Activity.dialog(): T? = findViewById<ViewGroup>(android.R.id.content).let { c ->
    (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<T>().lastOrNull()
}

/** The next activity started (in order), or null. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun Intent?.className() = this?.component?.className

/** Lets the main looper's clock run on (timers, animations, the splash). */
fun runFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Every view with this id under this one, in layout order (rows of a list repeat their ids). */
fun View.allWithId(id: Int): List<View> = listOfNotNull(takeIf { it.id == id }) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allWithId(id) } } ?: emptyList())
