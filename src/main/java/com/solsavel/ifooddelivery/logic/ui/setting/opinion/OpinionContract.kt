/*
 * Defines the View, Model and Presenter roles for submitting an opinion, with the Model returning
 * the server reply as a Flowable.
 */
package com.solsavel.ifooddelivery.logic.ui.setting.opinion

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView

import io.reactivex.Flowable

interface OpinionContract {

    interface View : BaseView {
        fun getOptions() : String
        fun getInputPhoneNumber() : String

        fun toast(contentResId: Int, icon : Int)

        fun commitOpinionSuccess()
    }

    interface Model {
        fun commitOpinion(content: String, tel: String) : Flowable<BaseEntity<Any>>
    }

    interface Presenter{
        /**
         * Takes no arguments, so the content and phone number have to come from the View's
         * getters.
         */
        fun commitOpinion()
    }

}
