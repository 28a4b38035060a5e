package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import io.reactivex.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * @Desc : 收货地址 (the signed-in user's, by the common token parameter)
 */
interface AddressPageApi {

    // page, page_size; with merchants_id each address also carries delivery "1"/"0"
    @GET("address/list")
    fun getAddressList(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<AddressEntity>>

    // contact, tel, building, floors, note, lat, lng, area_id?, poi_id?
    @FormUrlEncoded
    @POST("address/add")
    fun addressAdd(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<Any>>

    // id, and any of the add fields
    @FormUrlEncoded
    @POST("address/update")
    fun addressUpdate(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<Any>>

    // id
    @FormUrlEncoded
    @POST("address/delete")
    fun addressDelete(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<Any>>
}
