/*
 * Declares the pieces for password login and for loading the user agreement by language id. The
 * model wraps each result in a Flowable of BaseEntity. The view receives the results as entities
 * that may be null.
 */
package com.solsavel.ifooddelivery.logic.ui.login.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.logic.data.me.AgreementEntity
import com.solsavel.ifooddelivery.logic.data.me.PassWordEntity

import io.reactivex.Flowable

interface PassWordLoginContract {

    interface PassWordLoginView: BaseView {

        /**
         * The entity is nullable, so implementations must handle a null payload.
         */
        fun loginSuccess(passwordEntity: PassWordEntity?)

        fun agreement(agreementEntity: AgreementEntity?)

        /**
         * loginByPassword takes no agreement flag, so the presenter can read the checkbox state
         * only through this method.
         */
        fun isUserAgreementChecked(): Boolean
    }

    interface Presenter {

        fun loginByPassword(username: String, password: String)


        fun agreement(lang_id: String)


    }

    interface Model {
        /**
         * 获取用户协议
         */
        fun agreement(lang_id: String): Flowable<BaseEntity<AgreementEntity>>

        /**
         * 账号密码登陆
         */
        fun loginByPassword(username: String, password: String): Flowable<BaseEntity<PassWordEntity>>
    }
}
