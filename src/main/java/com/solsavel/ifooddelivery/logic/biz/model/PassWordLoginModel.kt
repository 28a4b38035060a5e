/*
 * Supplies the password-login screen with two requests: a login with username and password, and a
 * user agreement lookup for a language id. Both start from CommonParamsUtils.commonParams, set
 * their fields with index syntax and return the user API Flowable composed with
 * RxUtils.handleResult().
 */
package com.solsavel.ifooddelivery.logic.biz.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.me.AgreementEntity
import com.solsavel.ifooddelivery.logic.data.me.PassWordEntity
import com.solsavel.ifooddelivery.logic.ui.login.contract.PassWordLoginContract
import io.reactivex.Flowable

/**
 * desc：密码登录实现类
 */
class PassWordLoginModel : PassWordLoginContract.Model {

    override fun loginByPassword(username: String, password: String): Flowable<BaseEntity<PassWordEntity>> {
        val headers = CommonParamsUtils.commonParams
        headers["username"] = username
        headers["password"] = password
        return ApiFactory.userApi.loginByPassWord(headers).compose(RxUtils.handleResult())
    }

    /**
     * The only field added is lang_id, passed on as given; the result is typed as
     * BaseEntity<AgreementEntity>.
     */
    override fun agreement(lang_id: String): Flowable<BaseEntity<AgreementEntity>> {
        val headers = CommonParamsUtils.commonParams
        headers["lang_id"] = lang_id
        return ApiFactory.userApi.userAgreement(headers).compose(RxUtils.handleResult())
    }
}
