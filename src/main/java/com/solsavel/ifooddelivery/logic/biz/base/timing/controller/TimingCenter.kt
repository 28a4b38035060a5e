/*
 * Runs one shared ticker on a single scheduled thread, which calls every registered closure once
 * per second, starting one second after the instance is built. Closures sit in a synchronized map
 * that the extension functions fill and drain.
 */
package com.solsavel.ifooddelivery.logic.biz.base.timing.controller

import com.solsavel.ifooddelivery.logic.biz.base.timing.model.SNTimingNotifyClosure
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class TimingCenter private constructor() {

    companion object {
        fun get(): TimingCenter {
            return Inner.default
        }
    }

    private object Inner {
        val default = TimingCenter()
    }

    private val sPool: ScheduledExecutorService = Executors.newScheduledThreadPool(1)!!

    internal var observers: MutableMap<String, SNTimingNotifyClosure?> =
        Collections.synchronizedMap(mutableMapOf<String, SNTimingNotifyClosure?>())

    private fun onTiming() {
        val map = observers
        // Copy the values under the map's lock, so callbacks run without holding it and may add or
        // remove observers.
        val callbacks = synchronized(map) { map.values.toList() }
        for (callback in callbacks) {
            try {
                callback?.invoke()
            } catch (e: Exception) {
                // Keep ticking for the other observers.
            }
        }
    }

    init {
        // With a fixed delay, the next tick starts one second after the previous round of
        // callbacks ends, so slow callbacks stretch the interval.
        sPool.scheduleWithFixedDelay(::onTiming, 1000L, 1000L, TimeUnit.MILLISECONDS)
    }
}
