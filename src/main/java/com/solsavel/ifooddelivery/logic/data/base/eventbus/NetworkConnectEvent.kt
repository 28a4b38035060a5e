package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * 网络connect事件
 */
class NetworkConnectEvent @JvmOverloads constructor(val type: Int = 0)
