package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * 支付成功事件
 */
class PaySuccessEvent(val message: String)
