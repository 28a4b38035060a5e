package com.solsavel.ifooddelivery.application

import com.solsavel.ifooddelivery.logic.biz.base.payment.controller.PaymentCenter

/**
 * Registers the WeChat API with the shared PaymentCenter instance.
 */
private fun AppContext.configWeChatPayment() {
    PaymentCenter.get().registerWXApi()
}
