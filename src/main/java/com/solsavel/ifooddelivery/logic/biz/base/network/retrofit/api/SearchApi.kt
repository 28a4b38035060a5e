/*
 * Retrofit interface for the search screen: filter lists, popular keywords, history and results.
 * The filter and popular calls each return a plain list inside BaseEntity, while results come as a
 * SearchResultEntity. historyAdd takes history as a JSONArray field, so the whole array travels as
 * a single form value next to the map.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.home.AreaItemEntity
import com.solsavel.ifooddelivery.logic.data.home.CuisineItemEntity
import com.solsavel.ifooddelivery.logic.data.home.DiscountItemEntity
import com.solsavel.ifooddelivery.logic.data.home.HistoryEntity
import com.solsavel.ifooddelivery.logic.data.home.PopularEntity
import com.solsavel.ifooddelivery.logic.data.home.SearchResultEntity
import io.reactivex.Flowable
import org.json.JSONArray
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * @Desc : 搜索
 */
interface SearchApi {

    /**
     * Filter options come back as a plain list, with no paging wrapper.
     */
    @GET("search/discounts")
    fun discountList(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<List<DiscountItemEntity>>>

    /**
     * Cuisine options, fetched the same way as the discount list.
     */
    @GET("search/cuisines")
    fun cuisinesList(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<List<CuisineItemEntity>>>

    /**
     * Area options, also returned as a plain list.
     */
    @GET("search/areas")
    fun areaList(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<List<AreaItemEntity>>>

    /**
     * Popular keywords, also returned as a plain list.
     */
    @GET("search/popular")
    fun popularList(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<List<PopularEntity>>>

    // 搜索历史 of the user of the token
    @GET("search/history")
    fun historyList(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<List<HistoryEntity>>>

    // history: JSON array of {search_history_id, keyname}
    @FormUrlEncoded
    @POST("search/history/add")
    fun historyAdd(@FieldMap map: @JvmSuppressWildcards Map<String, String>, @Field("history") history: JSONArray): Flowable<BaseEntity<Any>>

    /**
     * Clears the history of the token's user; the reply carries no typed data.
     */
    @FormUrlEncoded
    @POST("search/history/clear")
    fun historyClearList(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<Any>>

    // keyword, menu_id, offer_type_id, cuisine, area_id, order, lat, lng, page, page_size
    @GET("search")
    fun searchResultList(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<SearchResultEntity>>
}
