package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * 订单状态事件; type is an OrderStatusType typeValue
 */
class OrderStatusEvent(val type: Int)
