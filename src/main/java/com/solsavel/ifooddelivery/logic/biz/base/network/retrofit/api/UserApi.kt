/*
 * Retrofit interface for account calls: SMS code, login by code or password, the agreement text,
 * the profile, name and avatar changes, password changes, logout, the user's ratings and
 * favourites, and feedback. Form posts send a field map and reads send a query map. The avatar
 * upload is multipart, so the common fields travel as RequestBody parts beside the image. Every
 * method returns a Flowable of BaseEntity. The SMS code and the two logins return typed user data,
 * while every other write returns Any, so its callers learn only success or failure.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.me.AgreementEntity
import com.solsavel.ifooddelivery.logic.data.me.PassWordEntity
import com.solsavel.ifooddelivery.logic.data.me.UserAppriseEntity
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.data.me.UserInfoEntity
import com.solsavel.ifooddelivery.logic.data.me.collection.MyCollectionEntity
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap

/**
 * @Desc : 用户 (every call also carries the common parameters, token included)
 */
interface UserApi {

    // 短信验证码: mobile_phone_number
    @FormUrlEncoded
    @POST("user/sms-code")
    fun getCode(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<UserEntity>>

    // 验证码登录: mobile_phone_number, sms_code
    @FormUrlEncoded
    @POST("user/login/sms")
    fun mobileLogin(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<UserEntity>>

    // 密码登录: username, password
    @FormUrlEncoded
    @POST("user/login/password")
    fun loginByPassWord(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<PassWordEntity>>

    // 用户协议: lang_id
    @GET("user/agreement")
    fun userAgreement(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<AgreementEntity>>

    /**
     * Returns the profile as a UserInfoEntity, from a GET with the caller's query map.
     */
    @GET("user/info")
    fun userInfo(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<UserInfoEntity>>

    // 修改昵称: name
    @FormUrlEncoded
    @POST("user/name")
    fun updateUserName(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<Any>>

    // 修改头像: the common fields as parts plus the image part "avatar"
    @Multipart
    @POST("user/avatar")
    fun updateUserAvatar(@PartMap map: @JvmSuppressWildcards Map<String, RequestBody>,
                         @Part avatar: MultipartBody.Part): Flowable<BaseEntity<Any>>

    // 原密码修改密码: password, new_password (MD5)
    @FormUrlEncoded
    @POST("user/password")
    fun updatePasswordByOld(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<Any>>

    // 验证码重设密码: mobile_phone_number, sms_code, new_password
    @FormUrlEncoded
    @POST("user/password/sms")
    fun findPassWord(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<Any>>

    /**
     * Logout is a form post of the caller's map and returns no typed data.
     */
    @FormUrlEncoded
    @POST("user/logout")
    fun logout(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<Any>>

    // 我的评价: page, page_size, lang_id
    @GET("user/comments")
    fun userApprise(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<UserAppriseEntity>>

    // 删除评价: id
    @FormUrlEncoded
    @POST("user/comment/delete")
    fun deleteApprise(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<Any>>

    // 我的收藏: page, page_size, lat, lng, lang_id
    @GET("user/collections")
    fun collectionList(@QueryMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<MyCollectionEntity>>

    // 意见反馈: content, tel
    @FormUrlEncoded
    @POST("feedback")
    fun opinionFeedBack(@FieldMap map: @JvmSuppressWildcards Map<String, String>): Flowable<BaseEntity<Any>>
}
