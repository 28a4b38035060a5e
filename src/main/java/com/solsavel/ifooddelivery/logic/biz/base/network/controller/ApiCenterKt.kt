package com.solsavel.ifooddelivery.logic.biz.base.network.controller

import com.solsavel.ifooddelivery.logic.biz.base.network.model.Api.Parameter
import com.solsavel.ifooddelivery.logic.biz.base.network.model.post

/**
 * 请求订单预支付信息
 */
fun ApiCenter.Companion.requestOrderPrePayingInfo(token: String, orderID: Int, paymentPlatform: String) = post(
    component = "/order/pay",
    params = mutableMapOf(
        Parameter.ORDER_ID to orderID,
        Parameter.PAYMENT to paymentPlatform,
        Parameter.TOKEN to token,
        Parameter.CHANNEL to 2
    ),
    functionName = "requestOrderPrePayingInfo"
)
