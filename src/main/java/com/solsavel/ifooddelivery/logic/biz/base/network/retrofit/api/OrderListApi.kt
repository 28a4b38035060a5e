/*
 * Retrofit interface behind the order tabs and the detail screen. Reads are GETs with a query map.
 * Each action on an order is a form post whose reply carries no typed data, so callers react only
 * to success or error.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderDetailEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderListEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderRedPacketEntity
import io.reactivex.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * @Desc : 订单列表、详情及订单操作 (the all, to-rate and refund tabs and the detail screen share it)
 */
interface OrderListApi {

    /** page, page_size, optional is_commented / is_refund filters. */
    @GET("order/list")
    fun orderList(@QueryMap map: Map<String, String>): Flowable<BaseEntity<OrderListEntity>>

    /**
     * order_id goes as its own query parameter, next to the common map.
     */
    @GET("order/detail")
    fun orderDetail(@Query("order_id") order_id: String, @QueryMap map: Map<String, String>): Flowable<BaseEntity<OrderDetailEntity>>

    @FormUrlEncoded
    @POST("order/reminder")
    fun reminder(@FieldMap map: Map<String, String>): Flowable<BaseEntity<Any>>

    @FormUrlEncoded
    @POST("order/cancel")
    fun cancelOrder(@FieldMap map: Map<String, String>): Flowable<BaseEntity<Any>>

    @FormUrlEncoded
    @POST("order/confirm-receipt")
    fun confirmReceipt(@FieldMap map: Map<String, String>): Flowable<BaseEntity<Any>>

    @FormUrlEncoded
    @POST("order/delete")
    fun deleteOrder(@FieldMap map: Map<String, String>): Flowable<BaseEntity<Any>>

    /**
     * A GET that returns an OrderRedPacketEntity.
     */
    @GET("order/share-red-envelope")
    fun shareRedPacket(@QueryMap map: Map<String, String>): Flowable<BaseEntity<OrderRedPacketEntity>>
}
