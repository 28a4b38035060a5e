/*
 * Turns a failure from a request into a ResponseThrowable that carries a string resource id for
 * the message and the code supplied by the caller. The type checks run in order and the first
 * match wins, and a ServerException provides its own resource id.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit

import android.net.ParseException
import com.google.gson.JsonParseException
import com.solsavel.ifooddelivery.R
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

object ExceptionHandle {

    /**
     * A null e matches no type and gives unknown_error. The code is passed through unchanged: an
     * HttpException with code 404 gives network_error and 404.
     */
    fun handleException(e: Throwable?, code:Int?): ResponseThrowable {
        val ex: ResponseThrowable
        when(e) {
            is HttpException -> ex = ResponseThrowable(e,R.string.network_error,code)
            is ServerException -> ex = ResponseThrowable(e,e.msgResId,code)
            is JsonParseException -> ex = ResponseThrowable(e,R.string.parse_error,code)
            is JSONException -> ex = ResponseThrowable(e,R.string.parse_error,code)
            is ParseException -> ex = ResponseThrowable(e,R.string.parse_error,code)
            is ConnectException -> ex = ResponseThrowable(e,R.string.network_error,code)
            is SSLHandshakeException -> ex = ResponseThrowable(e,R.string.certificate_error,code)
            is SocketTimeoutException -> ex = ResponseThrowable(e,R.string.connection_timeout,code)
            is UnknownHostException -> ex = ResponseThrowable(e,R.string.network_error,code)
            else -> ex = ResponseThrowable(e,R.string.unknown_error,code)
        }
        return ex
    }

    /**
     * The original throwable is kept as the cause.
     */
    class ResponseThrowable(e: Throwable?, val msgResId:Int?, val code: Int?): Exception(e)

    open class ServerException(val code: Int?) : RuntimeException() {
        /**
         * Starts as null and is set only after construction.
         */
        var msgResId : Int? = null
    }

}
