package com.solsavel.ifooddelivery.application

import com.solsavel.ifooddelivery.logic.biz.base.payment.controller.PaymentCenter

/**
 * Registers the WeChat API with the shared PaymentCenter instance; AppContext calls it at start, so
 * WXPayEntryActivity finds it even in a new process.
 */
internal fun AppContext.configWeChatPayment() {
    PaymentCenter.get().registerWXApi()
}
