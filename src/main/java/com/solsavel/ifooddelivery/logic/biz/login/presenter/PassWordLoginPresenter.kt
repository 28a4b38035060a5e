/*
 * Drives the password login screen: it asks the view whether the user agreement is ticked and runs
 * the login request through PassWordLoginModel only when it is. It also loads agreement content
 * for a language id. Both requests are added to the compositeDisposable inherited from
 * BasePresenter and handled by RxSubUtils callbacks. On success the response's data goes to the
 * view, and on failure the error's message resource id goes to onError. The view is looked up
 * again through viewReference on every call, so an update is dropped whenever that lookup returns
 * null.
 */
package com.solsavel.ifooddelivery.logic.biz.login.presenter

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.model.PassWordLoginModel
import com.solsavel.ifooddelivery.logic.data.me.AgreementEntity
import com.solsavel.ifooddelivery.logic.data.me.PassWordEntity
import com.solsavel.ifooddelivery.logic.ui.login.contract.PassWordLoginContract

class PassWordLoginPresenter(view: PassWordLoginContract.PassWordLoginView) : BasePresenter<PassWordLoginContract.PassWordLoginView>(view), PassWordLoginContract.Presenter {


    /**
     * Each presenter instance builds its own model, and both requests below go through it.
     */
    val model: PassWordLoginContract.Model = PassWordLoginModel()


    override fun loginByPassword(username: String, password: String) {
        // The spinner is shown before any check, so every path after this either dismisses it
        // directly or dismisses it in a callback.
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            // Login only proceeds once the user agreement has been accepted
            if (viewReference?.get()?.isUserAgreementChecked() == true) {
                compositeDisposable?.add(
                        model.loginByPassword(username, password)
                                .subscribeWith(object : RxSubUtils<BaseEntity<PassWordEntity>>(compositeDisposable) {
                                    override fun doOnNext(it: BaseEntity<PassWordEntity>) {
                                        viewReference?.get()?.dismissLoadingProgress()
                                        // it.data is passed on unchecked, so the view receives
                                        // whatever the response carried.
                                        viewReference?.get()?.loginSuccess(it.data)
                                    }

                                    override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                                        viewReference?.get()?.dismissLoadingProgress()
                                        viewReference?.get()?.onError(throwable.msgResId)
                                    }
                                }))
            } else {
                // The spinner is dismissed before the error is reported, so a declined login does
                // not leave the loading state on screen.
                viewReference?.get()?.dismissLoadingProgress()
                viewReference?.get()?.onError(R.string.ifood_user_agreement_unchecked)
            }
        }
    }

    /**
     * Unlike login, this request shows no loading indicator and has no precondition beyond the
     * view being attached.
     */
    override fun agreement(lang_id: String) {
        if (isViewAttached()) {
            compositeDisposable?.add(
                    model.agreement(lang_id)
                            .subscribeWith(object : RxSubUtils<BaseEntity<AgreementEntity>>(compositeDisposable) {
                                override fun doOnNext(it: BaseEntity<AgreementEntity>) {
                                    viewReference?.get()?.agreement(it.data)
                                }

                                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                                    viewReference?.get()?.onError(throwable.msgResId)
                                }
                            }))
        }
    }
}
