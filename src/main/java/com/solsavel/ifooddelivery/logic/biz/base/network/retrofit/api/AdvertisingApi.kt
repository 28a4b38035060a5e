/*
 * Declares a Retrofit GET call to ad/launch whose result arrives as an RxJava Flowable of the
 * shared BaseEntity wrapper.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.advertising.AdvertisingEntity
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * @Desc : 启动页广告接口
 */
interface AdvertisingApi {

    /**
     * Each entry of the map is sent as one query parameter.
     */
    @GET("ad/launch")
    fun getAdvertisingList(
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Flowable<BaseEntity<AdvertisingEntity>>
}
