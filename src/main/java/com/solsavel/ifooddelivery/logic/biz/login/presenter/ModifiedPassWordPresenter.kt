/*
 * Sends a verification code to the signed-in user's account and changes that account's password.
 * The account always comes from UserSession.Language2.getUserAccount(). The code and the new
 * password are read from the view when modifiedPassword runs. Both requests go through
 * ModifiedPasswordModel and add their Rx subscription to mCompositeDisposable. Each one reports
 * either a plain success callback or an error resource id, closing the spinner in both cases.
 */
package com.solsavel.ifooddelivery.logic.biz.login.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.model.ModifiedPasswordModel
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.ui.login.contract.ModifiedPasswordContact
import com.solsavel.ifooddelivery.logic.ui.me.UserSession

class ModifiedPassWordPresenter(view: ModifiedPasswordContact.View) : BasePresenter<ModifiedPasswordContact.View>(view), ModifiedPasswordContact.Presenter{
    /**
     * Public and typed as the contract's Model interface, unlike the private models in the login
     * presenters.
     */
    val model: ModifiedPasswordContact.Model = ModifiedPasswordModel()

    override fun sendVerificationCode() {
        if (isViewAttached()) {
            // Here the spinner is only shown after the attach check, so a detached view gets
            // neither a request nor a spinner.
            viewReference?.get()?.showLoadingProgress()
            mCompositeDisposable?.add(model.sendVerificationCode(UserSession.Language2.getUserAccount()).
                subscribeWith(object : RxSubUtils<BaseEntity<UserEntity>>(mCompositeDisposable){
                    override fun doOnNext(t: BaseEntity<UserEntity>) {
                       onNextEntity(t)
                    }

                    override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                        viewReference?.get()?.dismissLoadingProgress()
                        viewReference?.get()?.onError(throwable.msgResId)
                    }

                    override fun onNextEntity(t: BaseEntity<UserEntity>) {
                        viewReference?.get()?.dismissLoadingProgress()
                        // The returned UserEntity is not used; the view only learns that sending
                        // succeeded.
                        viewReference?.get()?.sendVerificationCodeSuccess()
                    }

                }))
        }
    }

    override fun modifiedPassword() {
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            // Empty strings replace a missing code or password. For example, if the view is gone
            // by the time this runs, modifiedPassword receives "" for both instead of null.
            mCompositeDisposable?.add(model.modifiedPassword(viewReference?.get()?.getVerificationCode()?:"",
                    UserSession.Language2.getUserAccount(),
                    viewReference?.get()?.getInputPassword()?:"").
                subscribeWith(object : RxSubUtils<BaseEntity<Any>>(mCompositeDisposable){
                    override fun doOnNext(t: BaseEntity<Any>) {
                        onNextEntity((t))
                    }

                    override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                        // Each failure closes the spinner and shows the error's string resource.
                        viewReference?.get()?.dismissLoadingProgress()
                        viewReference?.get()?.onError(throwable.msgResId)
                    }

                    override fun onNextEntity(t: BaseEntity<Any>) {
                        viewReference?.get()?.dismissLoadingProgress()
                        viewReference?.get()?.modifiedPasswordSuccess()
                    }

                }))
        }
    }
}
