/*
 * Changes the password from the old one to a new one through UserModelImpl and reports the result
 * to the update-password view. The request's disposable is added to the inherited
 * compositeDisposable, and its RxSubUtils callbacks dismiss the loading spinner before reporting
 * anything. On success the view gets onUpdatePasswordSuccess. On failure it gets both the error's
 * message resource id and its code.
 */
package com.solsavel.ifooddelivery.logic.biz.login.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.me.model.IUserModel
import com.solsavel.ifooddelivery.logic.biz.me.model.UserModelImpl
import com.solsavel.ifooddelivery.logic.ui.me.contract.UserContract

class UpdatePasswordPresenter(view: UserContract.UpdatePasswordView) : BasePresenter<UserContract.UpdatePasswordView>(view), UserContract.UpdatePasswordPresenter {
    override fun updatePasswordByOld(password: String, new_password: String)
    {
        // Loading is shown before the attachment check, and only the two callbacks below dismiss
        // it.
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()){
            compositeDisposable?.add(model.updatePasswordByOld(password,new_password).subscribeWith(
                    object : RxSubUtils<BaseEntity<Any>>(compositeDisposable){
                        override fun doOnNext(it: BaseEntity<Any>) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onUpdatePasswordSuccess()
                        }
                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(throwable.msgResId)
                            // The raw error code is passed on after the message, so the view can
                            // react to specific failure codes beyond showing text.
                            viewReference?.get()?.onUpdatePasswordFailed(throwable.code)
                        }

                    }
            ))
        }
    }
    /**
     * Though declared after the method, this property is set while the presenter is constructed,
     * so it is ready before updatePasswordByOld can run.
     */
    private val model : IUserModel = UserModelImpl()
}
