/*
 * Turns a string into the lowercase hex form of its MD5 digest, or returns an empty string when
 * the input is empty or MD5 is unavailable.
 */
package com.solsavel.ifooddelivery.snpublic.utils

import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 *
 * @description 简介:生成MD5类
 *
 */
object MD5Util {
    /**
     * 生成md5
     * @param password 需要加密的字符串
     * @return md5
     */
    fun md5(password: String): String {
        if (TextUtils.isEmpty(password)) {
            return ""
        }
        try {
            val instance = MessageDigest.getInstance("MD5")
            // The bytes come from toByteArray, which uses UTF-8 in Kotlin.
            val digest = instance.digest(password.toByteArray())
            val sb = StringBuffer()
            for (b in digest) {
                // Masking turns the signed byte into 0 to 255, so byte -1 becomes 255 and then
                // "ff".
                var i = b.toInt() and 0xff
                var hexString = Integer.toHexString(i)
                // Single-digit values are padded, so 10 becomes "0a" and the result is always 32
                // characters.
                if (hexString.length == 1) {
                    hexString = "0$hexString"
                }
                sb.append(hexString)
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }
}
