/*
 * Builds the common parameters sent with requests, in three forms: a String ArrayMap, an ordered
 * map of Any values, and a map of text/plain RequestBody parts. Each builder reads a new timestamp
 * and derives the key from that same timestamp, so the two always form a pair. Token and language
 * are read from UserInfoManager at call time, so a map built earlier keeps whatever token was
 * current then.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit

import android.support.v4.util.ArrayMap
import com.solsavel.ifooddelivery.logic.ui.me.UserInfoManager
import com.solsavel.ifooddelivery.snpublic.utils.AppUtils
import com.solsavel.ifooddelivery.snpublic.SNConsole
import com.solsavel.ifooddelivery.snpublic.utils.SecretKeyUtils
import com.solsavel.ifooddelivery.snpublic.utils.TimeUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.LinkedHashMap

object CommonParamsUtils {

    val PAGE_SIZE = 50

    /**
     * This property has no backing field, so each read calls getCommonParams again and returns a
     * new map with a possibly newer timestamp. JvmName makes Java callers see commonParams(),
     * because the default getter name would clash with getCommonParams below.
     */
    val commonParams: ArrayMap<String, String>
        @JvmName("commonParams") get() = getCommonParams()

    fun getCommonParams() : ArrayMap<String, String> {
        // Read once and reused so that the key matches the timestamp entry.
        val timeStamp = TimeUtils.getTimeStamp()
        val secretKey = SecretKeyUtils.getSecretKey(timeStamp)
        return ArrayMap<String, String>().apply {
            put("system_type", "1")
            put("timestamp",timeStamp)
            put("key",secretKey)
            put("os_type","1")//设备类型
            put("os_version", SNConsole.System.version)//设备版本
            put("device_identify", SNConsole.Device.type)//设备型号
            put("device_brand", SNConsole.Device.manufacturer)//设备厂商
            put("app_build", AppUtils.getCurrentAppVersionCode())//app版本号
            put("token", UserInfoManager.token)
            put("lang_id",UserInfoManager.langId)//语种id
            put("app_version", AppUtils.getCurrentAppVersionName())
        }
    }

    fun getCommonAnyParams() : MutableMap<String, Any> {
        val timeStamp = TimeUtils.getTimeStamp()
        val secretKey = SecretKeyUtils.getSecretKey(timeStamp)
        // LinkedHashMap keeps the entries in the order they are put here.
        return LinkedHashMap<String, Any>().apply {
            put("system_type", "1")
            put("timestamp", timeStamp)
            put("key", secretKey)
            put("token",UserInfoManager.token)
            put("os_type", "1")//设备类型
            put("os_version", SNConsole.System.version)//设备版本
            put("device_identify", SNConsole.Device.type)//设备型号
            put("device_brand", SNConsole.Device.manufacturer)//设备厂商
            put("app_build", AppUtils.getCurrentAppVersionCode())//app版本号
            put("lang_id", UserInfoManager.langId)//语种id
            put("app_version", AppUtils.getCurrentAppVersionName())
        }
    }

    /**
     * Holds only four fields, leaving out the device, app and language entries. Each value is a
     * text/plain RequestBody, as used for multipart form parts.
     */
    fun getCommonBodyParams() : MutableMap<String, RequestBody> {
        val timeStamp = TimeUtils.getTimeStamp()
        val secretKey = SecretKeyUtils.getSecretKey(timeStamp)
        return LinkedHashMap<String, RequestBody>().apply{
            put("system_type",RequestBody.create(MediaType.parse("text/plain"),"1"))
            put("timestamp",RequestBody.create(MediaType.parse("text/plain"),timeStamp))
            put("key",RequestBody.create(MediaType.parse("text/plain"),secretKey))
            put("token",RequestBody.create(MediaType.parse("text/plain"),UserInfoManager.token))
        }
    }
}
