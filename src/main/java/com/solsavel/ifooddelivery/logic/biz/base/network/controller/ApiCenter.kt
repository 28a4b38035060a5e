/*
 * Builds absolute request URLs for the API: the scheme follows the app environment (http in DEBUG,
 * https in RELEASE), then the configured host, any port and the API path, with the caller's
 * component appended last.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.controller

import com.solsavel.ifooddelivery.application.core.constant.ApiConst
import com.solsavel.ifooddelivery.snpublic.utils.AppUtils

class ApiCenter {
    companion object {
        private val host = ApiConst.APICENTER_HOST
        private val port: Int? = null

        private val apiPath = ApiConst.API_PATH

        private val completedHost: String
            get() = when(AppUtils.environment) {
                // 开发环境
                AppUtils.Environment.DEBUG -> "http://" + host + if (port != null) "$port" else ""

                // 生产环境
                AppUtils.Environment.RELEASE -> "https://" + host + if (port != null) "$port" else ""
            }

        private val completedRoute: String
            get() = completedHost + apiPath

        /**
         * Plain concatenation with no separator inserted, so completedURL("/order/pay") gives
         * scheme, host, apiPath and then "/order/pay" exactly as written.
         */
        fun completedURL(component: String): String {
            return "$completedRoute$component"
        }
    }
}
