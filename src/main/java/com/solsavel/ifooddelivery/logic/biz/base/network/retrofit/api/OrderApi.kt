/*
 * Retrofit interface for checkout, payment status, rating and refunds. Confirm and commit post raw
 * JSON bodies, the rating image upload is multipart, and the rest use query or form maps. Each
 * call returns a Flowable of a BaseEntity envelope, which fits RxUtils.handleResult.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderCommitEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderInfoEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderPayStatusEntity
import com.solsavel.ifooddelivery.logic.data.order.RatingEntity
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap

/**
 * @Desc : 下单、支付结果、评价、退款
 */
interface OrderApi {

    /** JSON body: the checkout choices plus "foods"; prices the cart. */
    @POST("order/confirm")
    fun orderConfirm(@Body body: RequestBody): Flowable<BaseEntity<OrderCommitEntity>>

    /** Same JSON body as orderConfirm; creates the order. */
    @POST("order/commit")
    fun orderCommit(@Body body: RequestBody): Flowable<BaseEntity<OrderInfoEntity>>

    /**
     * Order detail, read by query map.
     */
    @GET("order/info")
    fun orderInfo(@QueryMap map: Map<String, String>): Flowable<BaseEntity<OrderInfoEntity>>

    /**
     * Payment status, read by query map into an OrderPayStatusEntity.
     */
    @GET("order/payment-result")
    fun orderPaymentResult(@QueryMap map: Map<String, String>): Flowable<BaseEntity<OrderPayStatusEntity>>

    /**
     * Text fields go as RequestBody parts next to a single file part, and the reply is a
     * RatingEntity.
     */
    @Multipart
    @POST("comment/upload")
    fun upImageLoad(@PartMap map: @JvmSuppressWildcards Map<String, RequestBody>, @Part file: MultipartBody.Part): Flowable<BaseEntity<RatingEntity>>

    /**
     * Posts to the same endpoint as orderRating but without foods[]. Each image becomes a repeated
     * images[] field, and a null list sends none.
     */
    @FormUrlEncoded
    @POST("order/comment")
    fun orderRatingNormal(@FieldMap map: Map<String, String>, @Field("images[]") images: List<String>?): Flowable<BaseEntity<Any>>

    /** foods: ids of the foods rated bad. */
    @FormUrlEncoded
    @POST("order/comment")
    fun orderRating(@FieldMap map: Map<String, String>, @Field("foods[]") foods: List<String>,
                    @Field("images[]") images: List<String>?): Flowable<BaseEntity<Any>>

    /**
     * Refund and cancel-apply take only form fields and return no typed data.
     */
    @FormUrlEncoded
    @POST("order/refund")
    fun orderRefund(@FieldMap map: Map<String, String>): Flowable<BaseEntity<Any>>

    @FormUrlEncoded
    @POST("order/cancel-apply")
    fun orderCancelApply(@FieldMap map: Map<String, String>): Flowable<BaseEntity<Any>>
}
