package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * 启动广告结束事件
 */
class StartingAdvertFinishEvent @JvmOverloads constructor(val type: Int = 0)
