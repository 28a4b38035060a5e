/*
 * Builds one shared OkHttp client when the object is first accessed. It combines body-level
 * logging, TLS trust from SSLSocketFactory, 15-second timeouts and a bounded connection pool.
 * ContextUtils.context must already be set by then.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.snpublic.utils.AppUtils
import com.solsavel.ifooddelivery.snpublic.utils.ContextUtils
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

object OKHttpFactory {

    private const val TIMEOUT_CONNECTION = 15L
    private const val TIMEOUT_READ = 15L

    /**
     * BODY level passes headers and bodies to the lambda, which prints them only in the debug
     * environment. The pool keeps up to 8 idle connections and drops each after 15 idle seconds.
     */
    val instance: OkHttpClient = OkHttpClient.Builder() // 打印日志 需要 打日志 拦截器
            .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
                if (AppUtils.environment == AppUtils.Environment.DEBUG) {
                    Logger.e("okhttp:$it")
                }
            }).setLevel(HttpLoggingInterceptor.Level.BODY))
            .sslSocketFactory(SSLSocketFactory.getSSLSocketFactory(ContextUtils.context))
            .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS)
            .connectionPool(
                ConnectionPool(
                    8, 15, TimeUnit.SECONDS
                )
            ).build()
}
