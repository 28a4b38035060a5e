/*
 * Builds a key by appending a fixed suffix to the timestamp and then Base64-encoding the resulting
 * bytes.
 */
package com.solsavel.ifooddelivery.snpublic.utils

import android.util.Base64

object SecretKeyUtils{
    /**
     * 获取加密之后的SecretKey
     * @param timestamp 时间戳
     * @return 加密密钥
     */
    fun getSecretKey(timestamp: String):String{
        // NO_WRAP leaves out line breaks, so the key stays on one line.
        return Base64.encodeToString((timestamp + "-YOUR_SECRET_SUFFIX").toByteArray(), Base64.NO_WRAP)
    }
}
