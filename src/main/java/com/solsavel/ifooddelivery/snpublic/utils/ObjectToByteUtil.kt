/*
 * Writes a payment entity's thirteen fields into one JSON object string by plain concatenation,
 * without using a JSON library.
 */
package com.solsavel.ifooddelivery.snpublic.utils

import com.solsavel.ifooddelivery.logic.biz.base.payment.model.PaymentModule

/**
 *
 * @description 简介: PayDollarPayingEntity转JsonString的工具类
 *
 */
object ObjectToByteUtil {
    /**
     * 将PayDollarPayingEntity对象转换为Json字符串
     * @param entity 需要转换的对象
     * @return PayDollarPayingEntity对应的Json字符串
     */
    fun objectToJsonString(entity: PaymentModule.PayDollarPayingEntity): String {
        // Each value is inserted as it is, with no escaping, and every field, amount included, is
        // written as a quoted JSON string in a fixed key order.
        return ("{\"orderRef\":\"" + entity.orderRef + "\",\"currCode\":\"" + entity.currCode + "\",\"amount\":\"" + entity.amount + "\""
                + ",\"cancelUrl\":\"" + entity.cancelUrl + "\",\"lang\":\"" + entity.lang + "\",\"failUrl\":\"" + entity.failUrl + "\""
                + ",\"successUrl\":\"" + entity.successUrl + "\",\"merchantId\":\"" + entity.merchantId + "\",\"payType\":\"" + entity.payType + "\""
                + ",\"payMethod\":\"" + entity.payMethod + "\",\"mpsMode\":\"" + entity.mpsMode + "\",\"secureHash\":\"" + entity.secureHash + "\""
                + ",\"payForm\":\"" + entity.payForm + "\"}")
    }
}
