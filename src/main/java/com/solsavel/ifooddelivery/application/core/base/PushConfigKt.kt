/*
 * Starts the Umeng push agent for an activity by calling onAppStart through a private helper.
 */
package com.solsavel.ifooddelivery.application.core.base

import com.umeng.message.PushAgent

fun BaseActivity.configUMengPush() {
    this.startPushAgent()
}

private fun BaseActivity.startPushAgent() {
    PushAgent.getInstance(this).onAppStart()
}
