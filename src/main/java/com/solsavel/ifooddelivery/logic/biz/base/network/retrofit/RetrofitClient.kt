/*
 * Builds one shared Retrofit instance from OKHttpFactory's client, Gson converters and RxJava2
 * call adapters, rooted at ApiConst.BASE_URL.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit

import com.solsavel.ifooddelivery.application.core.constant.ApiConst
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.OKHttpFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * Created once, on first access to the object, so every service made from it shares this
     * client and base URL.
     */
    val instance: Retrofit = Retrofit.Builder()
        .client(OKHttpFactory.instance)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl(ApiConst.BASE_URL)
        .build()
}
