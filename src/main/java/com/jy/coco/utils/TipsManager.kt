/*
 * Shows a random encouragement line in a TextView and hides it after a countdown. daojishi resets
 * the count to nextTime and starts a one-second timer on the main thread. cancle hides the view
 * and stops the timer.
 */
package com.jy.coco.utils

import android.widget.TextView
import com.jy.common.ext.gone
import com.jy.common.ext.visible
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class TipsManager(val tips: TextView, var nextTime: Long) {
  var second = AtomicInteger(0)
  var shengyu: Long = 0
  var totalTime: Long = 5
  var disposable: Disposable? = null
  var yunduojiasuKey = "YunduoManager"

  fun daojishi() {
    // Disposing first stops any earlier countdown, so two timers never update the same view.
    disposable?.dispose()
    totalTime = nextTime
    second.set(0)
    tips.text = randomTxt()
    startTimer()
  }

  private fun randomTxt(): String {
    val list = ArrayList<String>()
    list.add("我渴了，快点给我浇水吧")
    list.add("还差一点点，赶快继续浇水吧")
    list.add("继续浇水，不要停哦")
    list.add("再多浇一点点吧")
    list.add("加油哦，果树就快成熟啦")
    list.add("浇水越多，我长的越快")
    list.add("我感觉我在飞速成长")
    list.add("马上就可以兑换现金啦")
    return list[Random().nextInt(list.size)]
  }

  fun cancle() {
    try {
      tips.gone()
    } catch (e: Exception) {
    }
    disposable?.dispose()
  }

  private fun startTimer() {
    disposable?.dispose()
    disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        // The interval emits at once, so with nextTime 3 the ticks give 2, 1 and then 0, which
        // hides the tip about two seconds after the start. A nextTime of 1 or less hides it on the
        // first tick.
        shengyu = totalTime - second.incrementAndGet()
        if (shengyu > 0) {
          tips.visible()
        } else {
          tips.gone()
          disposable?.dispose()
        }
      }, {
        it.printStackTrace()
      })
  }

}
