/*
 * Logs a user in with an SMS code and phone number, and requests that code, for a login view. Both
 * methods show the view's loading progress, call the shared IUserModel and register the Rx
 * subscription in mCompositeDisposable. Results go from doOnNext to onNextEntity. On success the
 * view gets the UserEntity payload. On failure the spinner is dismissed and the error's string
 * resource id is shown, except that getCode treats code 1003 as a sent code.
 */
package com.solsavel.ifooddelivery.logic.biz.login.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.me.model.IUserModel
import com.solsavel.ifooddelivery.logic.biz.me.model.UserModelImpl
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.ui.me.contract.UserContract

class MobileLoginPresenter(view: UserContract.LoginView): BasePresenter<UserContract.LoginView>(view), UserContract.LoginPresenter {

    /**
     * One UserModelImpl per presenter, used by both the login request and the code request.
     */
    private val model: IUserModel = UserModelImpl()

    /**
     * sms_code comes first both here and in model.mobileLogin, so swapping the two strings would
     * send the phone number as the code.
     */
    override fun mobileLogin(sms_code: String, mobile_phone_number: String) {
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            mCompositeDisposable?.add(model.mobileLogin(sms_code, mobile_phone_number).
                subscribeWith(object : RxSubUtils<BaseEntity<UserEntity>>(mCompositeDisposable){
                    override fun doOnNext(t: BaseEntity<UserEntity>) {
                        onNextEntity((t))
                    }

                    override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                        // On each failure the spinner is closed before the error is reported.
                        viewReference?.get()?.dismissLoadingProgress()
                        viewReference?.get()?.onError(throwable.msgResId)
                    }

                    override fun onNextEntity(t: BaseEntity<UserEntity>) {
                        viewReference?.get()?.dismissLoadingProgress()
                        // t.data is handed over unchecked, so the view receives whatever payload
                        // the response carried.
                        viewReference?.get()?.onMobileLoginSuccess(t.data)
                    }
                }))
        }
    }

    /**
     * Unlike GetCodePresenter, this makes no user agreement check and treats only one error code
     * as sent.
     */
    override fun getCode(mobile_phone_number: String) {
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            mCompositeDisposable?.add(model.getCode(mobile_phone_number).
                subscribeWith(object : RxSubUtils<BaseEntity<UserEntity>>(mCompositeDisposable){
                    override fun doOnNext(t: BaseEntity<UserEntity>) {
                        onNextEntity((t))
                    }

                    override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                        viewReference?.get()?.dismissLoadingProgress()
                        // code 1003 still counts as a sent code
                        if (throwable.code?.toInt() != 1003) {
                            viewReference?.get()?.onError(throwable.msgResId)
                        }else{
                            // Passes null because the error carries no UserEntity.
                            viewReference?.get()?.onGetCodeSuccess(null)
                        }
                    }

                    override fun onNextEntity(t: BaseEntity<UserEntity>) {
                        viewReference?.get()?.dismissLoadingProgress()
                        viewReference?.get()?.onGetCodeSuccess(t.data)
                    }
                }))
        }
    }
}
