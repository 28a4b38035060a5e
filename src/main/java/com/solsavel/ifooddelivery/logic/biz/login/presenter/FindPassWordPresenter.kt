/*
 * Drives the forgot-password screen: it asks FindPassWordModel for a Flowable, subscribes with an
 * RxSubUtils observer and passes the outcome back to the view. Each request first shows a loading
 * indicator. Either callback then hides it before calling the matching success method, or onError
 * with the failure's message resource id. Subscriptions are collected in the presenter's composite
 * disposable. Every view call goes through viewReference?.get(), so it is skipped when no view is
 * referenced.
 */
package com.solsavel.ifooddelivery.logic.biz.login.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.model.FindPassWordModel
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.ui.login.contract.FindPassWordContract

/**
 * desc ：忘记密码的httpPersenter
 */
class FindPassWordPresenter
constructor(view: FindPassWordContract.View) : BasePresenter<FindPassWordContract.View>(view), FindPassWordContract.Presenter {

    // Created along with the presenter; both requests go through this one model instance.
    val model: FindPassWordContract.Model = FindPassWordModel()

    override fun sendVerificationCode(mobile_phone_number: String) {
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            // Subscribes only while the view is attached, and the same compositeDisposable is
            // handed to RxSubUtils as well as receiving the returned subscriber.
            compositeDisposable?.add(model.sendVerificationCode(mobile_phone_number).subscribeWith(object : RxSubUtils<BaseEntity<UserEntity>>(compositeDisposable) {

                override fun doOnNext(it: BaseEntity<UserEntity>) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.sendVerificationCodeSuccess()
                }

                override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onError(e.msgResId)
                }

            }))
        }
    }

    override fun findPassword(sms_code: String, mobile_phone_number: String, new_password: String) {
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            compositeDisposable?.add(model.findPassword(sms_code, mobile_phone_number, new_password).subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {
                override fun doOnNext(it: BaseEntity<Any>) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.findPasswordSuccess()
                }

                override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onError(e.msgResId)
                }

            }))
        }
    }
}
