/*
 * Builds and sends the account requests for login, verification code, profile, password, agreement
 * and logout, and stores user fields in UserSession. Each network method starts from a fresh
 * CommonParamsUtils map, adds its own fields, calls the matching ApiFactory.userApi endpoint and
 * applies RxUtils.handleResult() before returning the Flowable to the caller. The save and clear
 * methods only touch local session state, so a server logout through logout() leaves UserSession
 * as it was until clearUserInfo() is called.
 */
package com.solsavel.ifooddelivery.logic.biz.me.model

import android.support.v4.util.ArrayMap
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.biz.base.user.controller.UserCenter
import com.solsavel.ifooddelivery.logic.biz.base.user.controller.logout
import com.solsavel.ifooddelivery.logic.data.me.AgreementEntity
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.data.me.UserInfoEntity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.selbelix.taifung.util.encrypt.MD5Utils
import io.reactivex.Flowable
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserModelImpl: IUserModel {
    override fun mobileLogin(sms_code: String, mobile_phone_number: String): Flowable<BaseEntity<UserEntity>> {
        // Common params go in first, so a call-specific key with the same name would overwrite the
        // common value in this map.
        val map: ArrayMap<String, String> = CommonParamsUtils.getCommonParams()
        map.put("sms_code", sms_code)
        map.put("mobile_phone_number", mobile_phone_number)
        return ApiFactory.userApi.mobileLogin(map)
                .compose(RxUtils.handleResult())
    }

    /**
     * Returns the same entity type as mobileLogin but sends only the phone number, with no
     * sms_code.
     */
    override fun getCode(mobile_phone_number: String): Flowable<BaseEntity<UserEntity>> {
        val map: ArrayMap<String, String> = CommonParamsUtils.getCommonParams()
        map.put("mobile_phone_number", mobile_phone_number)
        return ApiFactory.userApi.getCode(map)
                .compose(RxUtils.handleResult())
    }

    /**
     * 查看用户信息
     */
    override fun userInfo(): Flowable<BaseEntity<UserInfoEntity>> {
        val map: ArrayMap<String, String> = CommonParamsUtils.getCommonParams()
        return ApiFactory.userApi.userInfo(map)
                .compose(RxUtils.handleResult())
    }

    /**
     * 更新个人信息-修改昵称
     */
    override fun updateUserName(user_name: String): Flowable<BaseEntity<Any>> {
        val map: ArrayMap<String, String> = CommonParamsUtils.getCommonParams()
        // The server field is "name", not the parameter's name user_name.
        map.put("name", user_name)
        return ApiFactory.userApi.updateUserName(map)
                .compose(RxUtils.handleResult())

    }

    /**
     * 退出登录
     */
    override fun logout(): Flowable<BaseEntity<Any>> {
        val map: ArrayMap<String, String> = CommonParamsUtils.getCommonParams()
        return ApiFactory.userApi.logout(map)
                .compose(RxUtils.handleResult())
    }

    /**
     * 更新个人信息-头像
     */
    override fun updateUserAvatar(map: Map<String, RequestBody>, avatar: MultipartBody.Part): Flowable<BaseEntity<Any>> {
        // Unlike the other requests, no common params are added here; the caller's part map is
        // sent as given, alongside the avatar file part.
        return ApiFactory.userApi.updateUserAvatar(map, avatar)
                .compose(RxUtils.handleResult())
    }

    /**
     * 更新用户密码-原始密码修改
     */
    override fun updatePasswordByOld(password: String, new_password: String): Flowable<BaseEntity<Any>> {
        val map: ArrayMap<String, String> = CommonParamsUtils.getCommonParams()
        // Both the old and new passwords are sent as MD5Utils.md5Encode digests, never as the
        // typed text.
        map.put("password", MD5Utils.md5Encode(password));
        map.put("new_password", MD5Utils.md5Encode(new_password));
        return ApiFactory.userApi.updatePasswordByOld(map)
                .compose(RxUtils.handleResult())
    }


    override fun agreement(lang_id: String): Flowable<BaseEntity<AgreementEntity>> {
        val map: ArrayMap<String, String> = CommonParamsUtils.getCommonParams()
        // lang_id is passed through unchecked, so whatever string the caller gives is sent as it
        // is.
        map.put("lang_id", lang_id)
        return ApiFactory.userApi.userAgreement(map)
                .compose(RxUtils.handleResult())
    }

    override fun saveUserName(userName: String) {
        UserSession.setUserName(userName)
    }

    override fun saveUserAvatarFile(imgFile: File) {
        UserSession.setUserAvatarFile(imgFile)
    }

    override fun clearUserInfo() {
        // Session fields are cleared first, then UserCenter's logout extension runs; no server
        // request is made here, which is logout()'s job.
        UserSession.clear()
        UserCenter.default.logout()
    }

    override fun saveUserId(userId: String) {
        UserSession.setUserId(userId)
    }

    override fun saveUserTel(userTel: String) {
        UserSession.setUserTel(userTel)
    }

    override fun saveUserAvatar(userAvatar: String) {
        UserSession.setUserAvatar(userAvatar)
    }
}
