/*
 * Supplies the requests behind the change-password screen, built the same way as the
 * forgot-password ones. Each method takes CommonParamsUtils.commonParams, adds its fields and
 * returns the user API call composed with RxUtils.handleResult(). modifiedPassword takes the same
 * three fields as a reset and sends them to userApi.findPassWord. sendVerificationCode requests a
 * code through userApi.getCode.
 */
package com.solsavel.ifooddelivery.logic.biz.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.ui.login.contract.ModifiedPasswordContact
import io.reactivex.Flowable

/**
 * desc：修改登录密码的数据请求类
 */
class ModifiedPasswordModel : ModifiedPasswordContact.Model{

    override fun modifiedPassword(sms_code: String, mobile_phone_number: String, new_password: String): Flowable<BaseEntity<Any>> {
        // The SMS code, phone number and new password are put into one map for a single call.
        val headers = CommonParamsUtils.commonParams
        headers.put("sms_code", sms_code)
        headers.put("mobile_phone_number", mobile_phone_number)
        headers.put("new_password", new_password)
        return ApiFactory.userApi.findPassWord(headers).compose(RxUtils.handleResult())
    }

    override fun sendVerificationCode(mobile_phone_number: String): Flowable<BaseEntity<UserEntity>> {
        val headers = CommonParamsUtils.commonParams
        headers.put("mobile_phone_number", mobile_phone_number)
        return ApiFactory.userApi.getCode(headers).compose(RxUtils.handleResult())
    }
}
