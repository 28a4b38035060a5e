/*
 * Describes a single ApiCenter request: method, name, URL, optional files and a flat parameter
 * map, plus the handler that parses the reply.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.model

import com.solsavel.ifooddelivery.logic.biz.base.network.controller.ApiCenter
import com.solsavel.ifooddelivery.snpublic.SNClosureNetworkingCustomResponseHandler
import com.solsavel.ifooddelivery.snpublic.SNNetworking

/**
 * One call of the ApiCenter: its parameters by name, and the envelope parser
 * ApiCenter.responseSuccessHandler unless a handler is given.
 */
class Api(
    val method: SNNetworking.HttpMethod,
    val name: String,
    val url: String,
    params: SNApiParameterMutableMap?,
    val files: List<SNNetworking.FileEntity>?,
    customResponseHandler: SNClosureNetworkingCustomResponseHandler?
) {
    /**
     * Null when no parameters are given.
     */
    val parameters: Map<String, Any?>? = params?.toStandardMutableMap()
    /**
     * The fallback forwards all three arguments unchanged to ApiCenter.responseSuccessHandler.
     */
    val customResponseHandler: SNClosureNetworkingCustomResponseHandler =
        customResponseHandler ?: { request, call, response -> ApiCenter.responseSuccessHandler(request, call, response) }

    /**
     * Each constant carries its wire name; for example, DEVICE_IDENTIFIER sends device_identify.
     */
    enum class Parameter(val value: String) {
        ORDER_ID("order_id"), PAYMENT("payment"), TOKEN("token"), CHANNEL("channel"),
        APP_VERSION("app_version"), APP_BUILD("app_build"), DEVICE_BRAND("device_brand"),
        DEVICE_IDENTIFIER("device_identify"), OS_TYPE("os_type"), OS_VERSION("os_version"),
        SYSTEM_TYPE("system_type"), TIMESTAMP("timestamp"), KEY("key"), LANG_ID("lang_id")
    }

    enum class ResponseCode(val code: Int) {
        SUCCESS(1000), ERR_NOT_SIGNED_IN(1027), ERR_SYSTEM_ERROR(-1);

        companion object {
            /**
             * Unknown codes fall back to ERR_SYSTEM_ERROR, so getCode(1027) gives
             * ERR_NOT_SIGNED_IN and getCode(500) gives ERR_SYSTEM_ERROR.
             */
            fun getCode(code: Int) = values().firstOrNull { it.code == code } ?: ERR_SYSTEM_ERROR
        }
    }
}
