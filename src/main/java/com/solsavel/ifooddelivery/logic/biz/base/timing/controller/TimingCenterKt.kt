/*
 * Registration helpers for the ticker: addObserver stores a closure under a freshly built
 * identifier and returns that identifier, which removeObserver later needs.
 */
@file:JvmName("TimingCenterKt")

package com.solsavel.ifooddelivery.logic.biz.base.timing.controller

import android.util.Base64
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.logic.biz.base.timing.model.SNTimingNotifyClosure
import java.util.Date

fun TimingCenter.generateIdentifier(key: String): String {
    // For example, 123-2-order, built from milliseconds, the current map size and the key, which
    // is then Base64 encoded without line breaks.
    val keyString = Date().time.toString() + "-" + this.observers.size + "-" + key

    val identifier = Base64.encode(keyString.toByteArray(), Base64.NO_WRAP)
    return String(identifier)
}

fun TimingCenter.addObserver(key: String, notifyClosure: SNTimingNotifyClosure?): String {
    val identifier = this.generateIdentifier(key)
    this@addObserver.observers[identifier] = notifyClosure
    return identifier
}

/**
 * The key here is the identifier that addObserver returned. The result is null if nothing is
 * stored under it.
 */
fun TimingCenter.removeObserver(key: String): SNTimingNotifyClosure? {
    Logger.e("removeObserver:called===key:" + key)
    return this@removeObserver.observers.remove(key)
}
