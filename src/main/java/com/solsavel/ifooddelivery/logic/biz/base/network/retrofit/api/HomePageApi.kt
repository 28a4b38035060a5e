package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.home.HomeEntity
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * @Desc : 首页
 */
interface HomePageApi {

    // 站点
    @GET("site")
    fun site(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<HomeEntity>>


}
