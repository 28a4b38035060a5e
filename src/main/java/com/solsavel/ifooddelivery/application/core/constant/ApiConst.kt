package com.solsavel.ifooddelivery.application.core.constant

/**
 * The backend's address. The host (with its port) is a setting, the system property
 * "ifood.api.host", which defaults to this machine.
 */
object ApiConst {
    val APICENTER_HOST: String = System.getProperty("ifood.api.host") ?: "localhost:8443"
    const val API_PATH = "/restful/web/index.php/takeaway"
    val BASE_URL = "https://$APICENTER_HOST$API_PATH/"
}
