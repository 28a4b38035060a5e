/*
 * Defines the user-account data contract. Network calls return RxJava Flowables whose results come
 * wrapped in BaseEntity, while the save and clear methods return nothing, so callers cannot
 * observe their outcome. The avatar update takes a map of form fields as RequestBody values plus
 * one MultipartBody.Part, which fits a multipart upload.
 */
package com.solsavel.ifooddelivery.logic.biz.me.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.me.AgreementEntity
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.data.me.UserInfoEntity
import io.reactivex.Flowable
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Parameter names keep their snake_case form as written. mobileLogin takes the SMS code first and
 * the phone number second, so callers must pass both strings in that order.
 */
interface IUserModel {
    /**
     * 手机号登录
     */
    fun mobileLogin(sms_code: String, mobile_phone_number: String): Flowable<BaseEntity<UserEntity>>

    /**
     * 获取短信验证码
     */
    fun getCode(mobile_phone_number: String): Flowable<BaseEntity<UserEntity>>

    /**
     * 获取协议
     */
    fun agreement(lang_id: String): Flowable<BaseEntity<AgreementEntity>>

    /**
     * 保存用户tel
     */
    fun saveUserTel(userTel: String)

    /**
     * 保存用户id
     */
    fun saveUserId(userId: String)

    /**
     * 保存用户昵称
     */
    fun saveUserName(userName: String)

    /**
     * 保存用户头像url
     */
    fun saveUserAvatar(userAvatar: String)

    /**
     * 保存用户头像file
     */
    fun saveUserAvatarFile(imgFile: File)

    /**
     * 用户信息
     */
    fun userInfo(): Flowable<BaseEntity<UserInfoEntity>>

    /**
     * 修改用户昵称
     */
    fun updateUserName(user_name: String): Flowable<BaseEntity<Any>>

    /**
     * 修改密码
     */
    fun updatePasswordByOld(password: String, new_password: String): Flowable<BaseEntity<Any>>

    /**
     * 修改用户头像
     */
    fun updateUserAvatar(map: Map<String, RequestBody>, avatar: MultipartBody.Part): Flowable<BaseEntity<Any>>

    /**
     * 清除用户信息
     */
    fun clearUserInfo()

    /**
     * 退出登录
     */
    fun logout(): Flowable<BaseEntity<Any>>
}
