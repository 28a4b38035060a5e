/*
 * Sends HTTP requests through a shared OkHttp client and reports each outcome to a callback set on
 * the request. Calling resume on a request passes it to doRequest, which logs it, builds the
 * OkHttp request from the method, URL, parameters and files, and enqueues it. OkHttp's
 * asynchronous callback then routes to onSucceed or onFailed. Both build an SNNetworking.Response,
 * stop there if the request was canceled, and otherwise log the result and invoke the finished
 * callback.
 */
package com.solsavel.ifooddelivery.snpublic

import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.IOException
import java.net.URLEncoder

typealias SNClosureNetworkingCustomResponseHandler =
    (request: SNNetworking.Request, call: Call?, response: okhttp3.Response?) -> SNNetworking.Response

typealias SNClosureNetworkingDidFinish = (result: SNNetworking.Response) -> Unit

typealias SNStandardMap = Map<String, Any>

typealias SNStandardMutableMap = MutableMap<String, Any>

private fun SNNetworking.doRequest(networkingRequest: SNNetworking.Request): SNNetworking {
    willRequest(networkingRequest)
    val builder = okhttp3.Request.Builder()
    when (networkingRequest.info.method) {
        SNNetworking.HttpMethod.GET -> {
            // GET sends no body, so the parameters travel in the query string instead.
            builder.method(networkingRequest.info.method.value, null)
                .url(packURL(networkingRequest.info.url, networkingRequest.info.parameters))
        }
        SNNetworking.HttpMethod.POST -> {
            val body = requestBody(networkingRequest.info.parameters, null)
            builder.url(networkingRequest.info.url).post(body)
        }
        // The method is set only when a multipart body comes back, which needs a non-null file
        // list.
        SNNetworking.HttpMethod.UPLOAD -> {
            builder.url(networkingRequest.info.url)
            val body = requestBody(networkingRequest.info.parameters, networkingRequest.info.files)
            if (body is MultipartBody) {
                builder.method(networkingRequest.info.method.value, body)
            }
        }
        else -> {}
    }
    builder.build()?.let {
        val call = client.newCall(it)
        // Kept on the request object so code holding the request can reach the live call.
        networkingRequest.call = call
        call.enqueue(object : Callback {
            override fun onResponse(okCall: Call, response: okhttp3.Response) {
                onSucceed(networkingRequest, okCall, response)
            }

            // Every transport failure is reported with the fixed message ERR_UNEXPECTED, and the
            // IOException itself is not passed on.
            override fun onFailure(failedCall: Call?, e: IOException?) {
                onFailed(networkingRequest, Error("ERR_UNEXPECTED"))
            }
        })
    } ?: onFailed(networkingRequest, Error("ERR_INVALID_METHOD"))
    return this
}

private fun SNNetworking.onSucceed(request: SNNetworking.Request, call: Call?, response: okhttp3.Response?) {
    var result = SNNetworking.Response(request)
    val customResponseHandler = request.info.customResponseHandler
    val responseHandler = request.responseHandler
    // A handler on the request info takes precedence over the request's own handler. With neither,
    // the body is closed and a bare Response is reported.
    if (customResponseHandler != null) {
        result = customResponseHandler(request, call, response)
    } else if (responseHandler != null) {
        result = responseHandler(request, call, response)
    } else {
        response?.close()
    }
    // A canceled request still has its response consumed, but it produces no log and no callback.
    if (!request.isCanceled) {
        didRequest(result)
        handleCallback(result)
    }
}

private fun SNNetworking.onFailed(request: SNNetworking.Request, error: Error?) {
    val result = SNNetworking.Response(request)
    // Failures are marked with code -1 and carry no parameters or content.
    result.code = -1
    result.message = error?.message ?: "No error message"
    result.parameters = null
    result.content = null
    if (!request.isCanceled) {
        didRequest(result)
        handleCallback(result)
    }
}

private fun SNNetworking.handleCallback(response: SNNetworking.Response) {
    response.request.finishedCallback?.invoke(response)
}

private fun SNNetworking.didRequest(response: SNNetworking.Response) {
    if (response.request.responseLogEnabled) {
        Log.i("SNNetworking-${response.request.info.name}", response.toString())
    }
}

private fun SNNetworking.willRequest(request: SNNetworking.Request) {
    if (request.logEnabled) {
        Log.i("SNNetworking-${request.info.name}", request.toString())
    }
}

private fun SNNetworking.packURL(url: String, map: Map<String, Any?>?): String {
    var s = url
    if (map != null) {
        var p = "?"
        // Example: url "u" with {a=1, b="x y"} gives "u?a=1&b=x+y". The separator is skipped after
        // the last key, a null value is sent as the text null, and an empty map leaves a bare "?".
        for (k in map.keys.withIndex()) {
            p += k.value + "=" + URLEncoder.encode(map[k.value].toString(), "UTF-8")
            if (k.index < map.values.size - 1) {
                p += "&"
            }
        }
        s += p
    }
    return s
}

private fun SNNetworking.requestBody(map: Map<String, Any?>?, list: List<SNNetworking.FileEntity>?): okhttp3.RequestBody {
    val formBodyBuilder = FormBody.Builder()
    // Without files the result is a url-encoded form. With files it is multipart, and each file
    // part is typed by its media type string.
    return if (map == null && list == null) {
        formBodyBuilder.build()
    } else {
        if (map != null) {
            // text parameters
            map.keys.forEach {
                formBodyBuilder.add(it, map[it].toString())
            }
        }
        if (list == null) {
            formBodyBuilder.build()
        } else {
            // file parameters
            val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            list.forEach {
                multipartBodyBuilder.addFormDataPart(
                    it.name, it.fileName, RequestBody.create(MediaType.parse(it.type.value), it.content)
                )
            }
            // With files, each text field travels as its own named form-data part after the file parts.
            map?.forEach { (key, value) -> multipartBodyBuilder.addFormDataPart(key, value.toString()) }
            multipartBodyBuilder.build()
        }
    }
}

/**
 * Set this before resume, because the callback is read only when the asynchronous response or
 * failure arrives.
 */
fun SNNetworking.Request.onFinished(callback: SNClosureNetworkingDidFinish?) = this.also {
    finishedCallback = callback
}

/**
 * Sends through SNNetworking.shared and returns the same request so calls can be chained.
 */
fun SNNetworking.Request.resume() = this.also {
    SNNetworking.shared.doRequest(it)
}
