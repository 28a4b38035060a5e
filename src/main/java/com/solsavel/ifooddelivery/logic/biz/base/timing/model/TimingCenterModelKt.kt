@file:JvmName("TimingCenterModelKt")

package com.solsavel.ifooddelivery.logic.biz.base.timing.model

/*
定时器通知闭包
 */
typealias SNTimingNotifyClosure = () -> Unit
