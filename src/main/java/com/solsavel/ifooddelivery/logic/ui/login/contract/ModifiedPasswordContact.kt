/*
 * Declares the pieces for changing a password with an SMS code. The presenter methods take no
 * arguments, so the code and new password the model needs can come only from the View getters. The
 * presenter is bound to that View through IBasePresenter.
 */
package com.solsavel.ifooddelivery.logic.ui.login.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.me.UserEntity

import io.reactivex.Flowable

interface ModifiedPasswordContact {

    interface View: BaseView {

        fun getInputPassword(): String

        fun getVerificationCode(): String

        fun modifiedPasswordSuccess()

        fun sendVerificationCodeSuccess()

    }

    interface Presenter: IBasePresenter<View> {

        fun modifiedPassword( )


        fun sendVerificationCode( )
    }

    interface Model {

        /**
         * None of the View methods returns a phone number, so the presenter has to get it from
         * somewhere other than View.
         */
        fun modifiedPassword(sms_code: String, mobile_phone_number: String, new_password: String): Flowable<BaseEntity<Any>>


        fun sendVerificationCode(mobile_phone_number: String): Flowable<BaseEntity<UserEntity>>
    }

}
