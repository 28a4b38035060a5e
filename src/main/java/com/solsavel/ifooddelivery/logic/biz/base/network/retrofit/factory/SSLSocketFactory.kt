/*
 * Builds a TLS socket factory whose trust rests only on the certificates in a BKS keystore bundled
 * as a raw resource. Servers must present a chain anchored there.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory

import android.content.Context
import com.solsavel.ifooddelivery.R
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object SSLSocketFactory {
    // get ssl socket

    val CLIENT_AGREEMENT = "TLS"
    val CLIENT_TRUST_KEYSTORE = "BKS"
    /**
     * The password must match the one the bundled keystore was written with, or loading throws.
     */
    val CLIENT_TRUST_PASSWORD = "CHANGE_ME"

    /**
     * Each call reopens the resource and builds a fresh context. The null arguments leave out
     * client certificates and use the default random source.
     */
    fun getSSLSocketFactory(context: Context): javax.net.ssl.SSLSocketFactory {// 证书的处理工作类;TLS 协议模式
        val sslContext = SSLContext.getInstance(CLIENT_AGREEMENT)
        // 信任证书管理库
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        val keyStore = KeyStore.getInstance(CLIENT_TRUST_KEYSTORE)

        // 证书读取
        context.resources.openRawResource(R.raw.ifoodmacaudelivery).use {
            keyStore.load(it, CLIENT_TRUST_PASSWORD.toCharArray())
        }
        // 初始化各种证书管理库
        trustManagerFactory.init(keyStore)

        // SSLSocketFactory 连接需要的 一些信息
        sslContext.init(null, trustManagerFactory.trustManagers, null)

        // 获取 sslSocketFactory
        return sslContext.socketFactory
    }
}
