/*
 * Builds the request parameter maps for the forgot-password flow and returns the user API calls as
 * Flowables for the presenter to subscribe to. Each method starts from
 * CommonParamsUtils.commonParams and adds its own fields under the key names the API expects. It
 * then composes the call with RxUtils.handleResult().
 */
package com.solsavel.ifooddelivery.logic.biz.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.ui.login.contract.FindPassWordContract
import io.reactivex.Flowable

/**
 * desc：忘记密码逻辑层数据请求
 */
class FindPassWordModel : FindPassWordContract.Model {

    override fun sendVerificationCode(mobile_phone_number: String): Flowable<BaseEntity<UserEntity>> {
        // Only the phone number is added to the common parameters; the response is typed as
        // BaseEntity<UserEntity>.
        val headers = CommonParamsUtils.commonParams
        headers.put("mobile_phone_number", mobile_phone_number)
        return ApiFactory.userApi.getCode(headers).compose(RxUtils.handleResult())
    }

    override fun findPassword(sms_code: String, mobile_phone_number: String, new_password: String): Flowable<BaseEntity<Any>> {
        // The SMS code, phone number and new password all travel in this one map.
        val headers = CommonParamsUtils.commonParams
        headers.put("sms_code", sms_code)
        headers.put("mobile_phone_number", mobile_phone_number)
        headers.put("new_password", new_password)
        return ApiFactory.userApi.findPassWord(headers).compose(RxUtils.handleResult())
    }
}
