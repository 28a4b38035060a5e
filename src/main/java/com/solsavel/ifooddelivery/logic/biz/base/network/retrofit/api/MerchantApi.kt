/*
 * Retrofit interface for merchant detail, listing, comments, complaints and favourites. Reads are
 * GETs with a query map, and writes are form posts with a field map. Each call returns a Flowable
 * that sends nothing until it is subscribed. Most calls wrap the reply in BaseEntity, but
 * complaint, like and unlike return MerchantBaseEntity directly, so RxUtils.handleResult does not
 * type-check on them.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.home.MerchantListEntity
import com.solsavel.ifooddelivery.logic.data.store.CommentEntity
import com.solsavel.ifooddelivery.logic.data.store.MerchantBaseEntity
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity
import io.reactivex.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * @Desc : 商家
 */
interface MerchantApi {

    // 商家详情: id, lat, lng
    @GET("merchant/index")
    fun merchantIndex(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<MerchantEntity>>

    /**
     * Same endpoint as merchantIndex, but the id is a separate query parameter and the reply is
     * parsed into the home package's MerchantEntity instead of the store one.
     */
    @GET("merchant/index")
    fun merchantDetail(@Query("id") merchants_id: String, @QueryMap map: @JvmSuppressWildcards Map<String, String>):
            Flowable<BaseEntity<com.solsavel.ifooddelivery.logic.data.home.MerchantEntity>>

    // 附近商家: lat, lng, page, page_size, order (min/star/sales/distance)
    @GET("merchant/list")
    fun merchants(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<MerchantListEntity>>

    // 商家评价: merchant_id, page, pageSize
    @GET("merchant/comments")
    fun merchantComments(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<CommentEntity>>

    // 投诉商家: merchants_id, tel, content
    @FormUrlEncoded
    @POST("merchant/complaint")
    fun merchantComplaint(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<MerchantBaseEntity>

    // 收藏商家: merchant_id
    @FormUrlEncoded
    @POST("merchant/like")
    fun merchantLiked(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<MerchantBaseEntity>

    // 取消收藏: merchant_id
    @FormUrlEncoded
    @POST("merchant/unlike")
    fun merchantUnLiked(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<MerchantBaseEntity>
}
