/*
 * Declares a Retrofit GET call to red-envelope that returns red packet data wrapped in BaseEntity
 * as an RxJava Flowable.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketEntity
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * @Desc : 红包
 */
interface RedPacketApi {

    /**
     * The map entries become the query parameters.
     */
    @GET("red-envelope")
    fun getRedPacket(
        @QueryMap map: Map<String, String>
    ): Flowable<BaseEntity<RedPacketEntity>>

}
