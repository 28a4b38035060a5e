package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * 订单提交事件: an order was committed.
 */
class OrderCommitEvent
