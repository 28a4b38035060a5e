/*
 * get and post resolve the full URL, merge the caller's parameters with common signing and
 * statistics parameters through packParameter, and pass an Api description to
 * SNNetworking.request. Parameter maps are keyed by Parameter and combined with plus, where later
 * maps override earlier keys. responseSuccessHandler turns a raw OkHttp response into an
 * SNNetworking.Response by parsing the JSON body into code, message and data.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.logic.biz.base.network.controller.ApiCenter
import com.solsavel.ifooddelivery.logic.biz.base.network.model.Api.Parameter
import com.solsavel.ifooddelivery.snpublic.SNConsole
import com.solsavel.ifooddelivery.snpublic.SNNetworking
import com.solsavel.ifooddelivery.snpublic.localized
import com.solsavel.ifooddelivery.snpublic.utils.AppUtils
import com.solsavel.ifooddelivery.snpublic.utils.SecretKeyUtils
import com.solsavel.ifooddelivery.snpublic.utils.TimeUtils
import okhttp3.Call
import okhttp3.Response

typealias SNApiParameterMutableMap = MutableMap<Parameter, Any>

/**
 * get请求
 */
internal fun ApiCenter.Companion.get(component: String, params: SNApiParameterMutableMap?, functionName: String): SNNetworking.Request {
    return SNNetworking.api(
        Api(SNNetworking.HttpMethod.GET, functionName, completedURL(component), packParameter(params), null, null)
    )
}

/**
 * post请求
 */
internal fun ApiCenter.Companion.post(component: String, params: SNApiParameterMutableMap?, functionName: String): SNNetworking.Request {
    return SNNetworking.api(
        Api(SNNetworking.HttpMethod.POST, functionName, completedURL(component), packParameter(params), null, null)
    )
}

/**
 * 统计接口参数
 */
internal fun ApiCenter.Companion.packStatisticsParameter(): SNApiParameterMutableMap {
    return mutableMapOf(
        Parameter.APP_VERSION to AppUtils.getCurrentAppVersionName(),
        Parameter.APP_BUILD to AppUtils.getCurrentAppVersionCode(),
        Parameter.DEVICE_BRAND to SNConsole.Device.manufacturer,
        Parameter.DEVICE_IDENTIFIER to SNConsole.Device.type,
        Parameter.OS_TYPE to "1",
        Parameter.OS_VERSION to SNConsole.System.version
    )
}

/**
 * 打包参数
 */
internal fun ApiCenter.Companion.packParameter(map: SNApiParameterMutableMap?): SNApiParameterMutableMap? {
    // One timestamp feeds both TIMESTAMP and the key derived from it, so the two describe the same
    // moment.
    val timeStamp = TimeUtils.getTimeStamp()

    var n: SNApiParameterMutableMap = mutableMapOf(
        // 操作系统
        Parameter.SYSTEM_TYPE to "1",
        // 时间戳
        Parameter.TIMESTAMP to timeStamp,
        // 加密
        Parameter.KEY to SecretKeyUtils.getSecretKey(timeStamp),
        // LangID
        Parameter.LANG_ID to String.localized("1", "2")
    )

    // Caller values override the common defaults, and statistics parameters then override both: a
    // caller SYSTEM_TYPE replaces "1", but a caller APP_VERSION would itself be replaced.
    if (map != null) {
        n = n plus map
    }

    // 统计参数
    n = n plus packStatisticsParameter()

    return n
}

/**
 * 成功回调方法
 */
fun ApiCenter.Companion.responseSuccessHandler(request: SNNetworking.Request, call: Call?, response: Response?): SNNetworking.Response {
    val result = SNNetworking.Response(request)
    response?.let {
        val string: String = it.body()?.string() ?: "empty"
        Logger.e(string)
        if (string.isNotEmpty()) {
            var map: Map<String, Any> = Gson().fromJson<Map<String, Any>>(string, object : TypeToken<Map<String, Any>>() {}.type)
            (map["code"] as? String)?.let { result.code = it.toIntOrNull() ?: -1 }
            result.message = map["message"] as? String
            result.data = map["data"] as? Map<String, Any>
        }
    }
    return result
}

/**
 * 请求
 */
internal fun SNNetworking.Companion.api(api: Api): SNNetworking.Request = request(api)

/**
 * Map拼接
 */
infix fun SNApiParameterMutableMap.plus(another: SNApiParameterMutableMap): SNApiParameterMutableMap {
    // Builds a fresh map, so neither operand is modified; on duplicate keys the entry from another
    // wins, e.g. {A:1} plus {A:2} gives {A:2}.
    val new: MutableMap<Parameter, Any> = mutableMapOf()
    this.forEach {
        new[it.key] = it.value
    }
    another.forEach {
        new[it.key] = it.value
    }
    return new
}

/**
 * 转换为以参数名为键的Map
 */
fun SNApiParameterMutableMap.toStandardMutableMap(): MutableMap<String, Any> {
    val map: MutableMap<String, Any> = mutableMapOf()
    // Keys become their value strings, so two Parameters sharing a value collapse to whichever is
    // iterated last.
    this.forEach { map[it.key.value] = it.value }
    return map
}
