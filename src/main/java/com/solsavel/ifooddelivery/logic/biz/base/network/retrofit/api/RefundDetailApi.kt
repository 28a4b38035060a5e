/*
 * Declares a Retrofit GET call to order/refund-info that returns refund detail data wrapped in
 * BaseEntity as an RxJava Flowable.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.order.RefundDetailEntity
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * @Desc : 退款详情
 */
interface RefundDetailApi {
    /**
     * The query map supplies every URL parameter, and the request has no body.
     */
    @GET("order/refund-info")
    fun RefundDetailList(
        @QueryMap map: Map<String, String>
    ): Flowable<BaseEntity<RefundDetailEntity>>
}
