/*
 * Holds the types that describe a request and its parsed result, all sharing one client from
 * OKHttpFactory. A Request wraps an Api description and keeps its OkHttp Call once one is made, so
 * isCanceled reads that call and is false until one exists. A Response points back at its Request
 * and carries the code, message and decoded data.
 */
package com.solsavel.ifooddelivery.snpublic

import com.solsavel.ifooddelivery.logic.biz.base.network.model.Api
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.OKHttpFactory
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * Plain OkHttp requests (form or multipart); the helpers are in SNNetworkingKt.kt.
 */
class SNNetworking {

    val client: OkHttpClient = OKHttpFactory.instance

    /**
     * UPLOAD and POST share the method string POST, so value alone cannot tell them apart.
     */
    enum class HttpMethod(val value: String) { GET("GET"), POST("POST"), UPLOAD("POST") }

    class FileEntity(val name: String, val fileName: String, val type: FileType, val content: ByteArray) {
        enum class FileType(val value: String) { JPEG("image/jpeg"), PNG("image/png") }
    }

    class Request(val info: Api) {
        var call: Call? = null
        var responseHandler: SNClosureNetworkingCustomResponseHandler? = null
        var finishedCallback: SNClosureNetworkingDidFinish? = null
        var logEnabled = true
        var responseLogEnabled = true
        val isCanceled: Boolean
            get() = call?.isCanceled ?: false

        override fun toString() = "${info.method.value} ${info.url} ${info.parameters}"
    }

    class Response(val request: Request) {
        var code: Int = 0
        var message: String? = null
        var parameters: Any? = null
        var content: Any? = null
        var data: Map<String, Any>? = null

        override fun toString() = "$code $message $data"
    }

    companion object {
        val shared = SNNetworking()

        fun request(info: Api) = Request(info)
    }
}
