/*
 * Declares the pieces for resetting a forgotten password by SMS. The presenter receives the phone
 * number, code and new password directly. The model returns each result as a Flowable of
 * BaseEntity, and the view is only told when each step succeeds.
 */
package com.solsavel.ifooddelivery.logic.ui.login.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.logic.data.me.UserEntity

import io.reactivex.Flowable

interface FindPassWordContract {


    interface View: BaseView {

        fun findPasswordSuccess()

        fun sendVerificationCodeSuccess()

    }

    interface Model {

        fun findPassword(sms_code: String, mobile_phone_number: String, new_password: String): Flowable<BaseEntity<Any>>


        fun sendVerificationCode(mobile_phone_number: String): Flowable<BaseEntity<UserEntity>>
    }

    /**
     * Unlike the presenter in ModifiedPasswordContact, this one does not extend IBasePresenter and
     * takes all input as parameters.
     */
    interface Presenter {


        fun findPassword(sms_code: String, mobile_phone_number: String, new_password: String)


        fun sendVerificationCode(mobile_phone_number: String)
    }
}
