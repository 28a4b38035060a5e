/*
 * Turns server response maps into payment entities for several payment channels, and writes the
 * MacauPay entity back out as JSON. Each mapping extension on an entity's companion reads typed
 * values from an SNStandardMap and returns null as soon as a required lookup is null, so callers
 * get either a complete entity or nothing. The WeChat mapping computes its request signature
 * locally. The MacauPay and PayDollar mappings copy the sign and secureHash values from the map as
 * given. The two typealiases fix the callback shapes used to report generic and paying outcomes.
 */
package com.solsavel.ifooddelivery.logic.biz.base.payment.model

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.snpublic.SNStandardMap
import com.solsavel.ifooddelivery.snpublic.extensions.getDouble
import com.solsavel.ifooddelivery.snpublic.extensions.getInt
import com.solsavel.ifooddelivery.snpublic.extensions.getLong
import com.solsavel.ifooddelivery.snpublic.extensions.getString
import com.solsavel.ifooddelivery.snpublic.utils.AppUtils
import com.solsavel.ifooddelivery.snpublic.utils.MD5Util
import org.json.JSONObject
import java.util.Date

/**
 * Generic completion callback carrying a success flag, an optional message and an untyped payload.
 */
typealias SNBasicNotifyClosure = (succeed: Boolean, message: String?, anyObject: Any?) -> Unit

/**
 * Paying callback that pairs the success flag with a PaymentModule.PayingError.
 */
typealias SNPayingNotifyClosure = (succeed: Boolean, error: PaymentModule.PayingError) -> Unit

/**
 * Writes each MacauPay field under the same snake_case key that MacauPayPayingEntity.mapping
 * reads, so the keys of a mapped entity line up with its input.
 */
fun PaymentModule.MacauPayPayingEntity.toJsonString(): String {
    val jsonObject = JSONObject()
    jsonObject.put("app_id", app_id)
    jsonObject.put("api_name", api_name)
    jsonObject.put("biz_api_code", biz_api_code)
    jsonObject.put("data_type", data_type)
    jsonObject.put("charset", charset)
    jsonObject.put("sign_type", sign_type)
    jsonObject.put("sign", sign)
    jsonObject.put("timestamp", timestamp)
    jsonObject.put("version", version)
    jsonObject.put("app_auth_token", app_auth_token)
    jsonObject.put("biz_content", biz_content)
    return jsonObject.toString()
}

fun PaymentModule.PayingInfoEntity.Companion.mapping(fromMap: SNStandardMap): PaymentModule.PayingInfoEntity? {
    val orderId = fromMap.getInt("order_id")
    val sn = fromMap.getString("sn")
    val createTime = fromMap.getLong("createtime")
    val remainingTime = fromMap.getInt("remaining_time")
    val price = fromMap.getDouble("price")
    val merchantId = fromMap.getInt("merchant_id")
    val merchantName = fromMap.getString("merchant_name")

    // Any null lookup aborts the whole mapping; no defaults are filled in.
    if (orderId == null
            || sn == null
            || createTime == null
            || remainingTime == null
            || price == null
            || merchantId == null
            || merchantName == null) return null

    val payingInfo = PaymentModule.PayingInfoEntity(orderId, sn, price)
    payingInfo.vendor = PaymentModule.PayingInfoEntity.VendorEntity(merchantId, merchantName)
    // createtime goes straight into Date(Long), so it is read as epoch milliseconds. The end time
    // is the moment of mapping, and remaining_time is passed for both middle arguments of
    // TimeEntity.
    val journeyBegin = Date(createTime)
    val journeyEnd = Date()
    payingInfo.timeSettings = PaymentModule.PayingInfoEntity.TimeEntity(journeyBegin, remainingTime, remainingTime, journeyEnd)
    return payingInfo
}
fun PaymentModule.DFBankPayingEntity.Companion.mapping(map: SNStandardMap, token: String): PaymentModule.DFBankPayingEntity? {
    val txUuId = map.getString("tx_uuid") ?: return null
    val notifyUrl = map.getString("notify_url") ?: return null
    val merchantId = map.getString("merchant_id") ?: return null
    // Unlike the three lookups above, a missing token key is allowed and passed on as null. The
    // caller-supplied token is stored separately.
    val mapToken = map.getString("token")
    return PaymentModule.DFBankPayingEntity(txUuId, token, merchantId, notifyUrl, mapToken)
}
fun PaymentModule.WeChatPayingEntity.Companion.mapping(map: SNStandardMap): PaymentModule.WeChatPayingEntity? {
    val prepayId = map.getString("prepayid") ?: return  null
    val timeStamp = map.getLong("timestamp") ?: return  null
    val nonceStr = map.getString("nonce_str") ?: return  null

    class ValueTuples(val key: String, val value: String)

    // WeChat Pay signature: parameters in alphabetical order joined as key=value, API key appended, MD5 in upper case
    val signParams = arrayListOf<ValueTuples>()
    // Keys must stay in ascending order because the loop below joins them exactly as listed,
    // without sorting.
    signParams.add(ValueTuples("appid", AppUtils.AppKey.wechat))
    signParams.add(ValueTuples("noncestr", nonceStr))
    signParams.add(ValueTuples("package", "Sign=WXPay"))
    signParams.add(ValueTuples("partnerid", "YOUR_WECHAT_PARTNER_ID"))
    signParams.add(ValueTuples("prepayid", prepayId))
    signParams.add(ValueTuples("timestamp", timeStamp.toString()))

    var signStr = ""
    // The first pair gets no ampersand, giving appid=A&noncestr=N&package=Sign=WXPay&… before the
    // key suffix is appended.
    signParams.forEachIndexed { index, item ->
        signStr += "${if (index == 0) "" else "&"}${item.key}=${item.value}"
    }
    signStr += "&key=YOUR_WECHAT_PAY_API_KEY"
    val sign = MD5Util.md5(signStr).toUpperCase() ?: return null
    // The app id, partner id and package value placed in the entity are the same ones that were
    // signed. The timestamp is sent as the same decimal string that went into the signature.
    return PaymentModule.WeChatPayingEntity(AppUtils.AppKey.wechat, "YOUR_WECHAT_PARTNER_ID", prepayId, "Sign=WXPay", nonceStr, timeStamp.toString(), sign)
}
fun PaymentModule.PayDollarPayingEntity.Companion.mapping(map: SNStandardMap): PaymentModule.PayDollarPayingEntity? {

    // Every PayDollar field is a required string, including amount, which is kept as text rather
    // than parsed.
    val orderRef = map.getString("orderRef") ?: return null
    val currCode = map.getString("currCode") ?: return null
    val amount = map.getString("amount") ?: return null
    val cancelUrl = map.getString("cancelUrl") ?: return null
    val lang = map.getString("lang") ?: return null
    val failUrl = map.getString("failUrl") ?: return null
    val successUrl = map.getString("successUrl") ?: return null
    val merchantId = map.getString("merchantId") ?: return null
    val payType = map.getString("payType") ?: return null
    val payMethod = map.getString("payMethod") ?: return null
    val mpsMode = map.getString("mpsMode") ?: return null
    val secureHash = map.getString("secureHash") ?: return null
    val payForm = map.getString("payForm") ?: return null

    return PaymentModule.PayDollarPayingEntity(orderRef, currCode, amount, cancelUrl, lang, failUrl, successUrl, merchantId, payType, payMethod, mpsMode, secureHash, payForm)
}
fun PaymentModule.MacauPayPayingEntity.Companion.mapping(map: SNStandardMap): PaymentModule.MacauPayPayingEntity? {
    val app_id = map.getString("app_id")
    val api_name = map.getString("api_name")
    val biz_api_code = map.getString("biz_api_code")
    val data_type = map.getString("data_type")
    val charset = map.getString("charset")
    val sign_type = map.getString("sign_type")
    val sign = map.getString("sign")
    val timestamp = map.getString("timestamp")
    val version = map.getString("version")
    val app_auth_token = map.getString("app_auth_token")
    val biz_content = map.getString("biz_content")

    // This logs at error level before the null checks, so it also runs when the mapping later
    // fails.
    Logger.e("biz_content:$biz_content")

    // All eleven fields are required; a single null discards the entity.
    if (app_id == null
            || api_name == null
            || biz_api_code == null
            || data_type == null
            || charset == null
            || sign_type == null
            || sign == null
            || timestamp == null
            || version == null
            || app_auth_token == null
            || biz_content == null) return null

    return PaymentModule.MacauPayPayingEntity(app_id, api_name, biz_api_code, data_type, charset, sign_type, sign, timestamp, version, app_auth_token, biz_content)
}
