package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * 取消订单事件: the user cancelled an order.
 */
class CancelOrderEvent
