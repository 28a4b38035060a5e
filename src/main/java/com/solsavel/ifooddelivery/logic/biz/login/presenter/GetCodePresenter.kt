/*
 * Requests an SMS code for a phone number and fetches agreement content for a language id, and
 * passes each result back to the attached view. Both calls go through one IUserModel. Each Rx
 * subscription is added to the mCompositeDisposable shared with BasePresenter. Success flows from
 * doOnNext to onNextEntity and then to the view. Failures arrive as
 * ExceptionHandle.ResponseThrowable and reach the view as a string resource id, except for the
 * codes treated as a sent code. A code request is only made when the view reports the user
 * agreement as checked.
 */
package com.solsavel.ifooddelivery.logic.biz.login.presenter

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.me.model.IUserModel
import com.solsavel.ifooddelivery.logic.biz.me.model.UserModelImpl
import com.solsavel.ifooddelivery.logic.data.me.AgreementEntity
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.ui.me.contract.UserContract

class GetCodePresenter(view: UserContract.GetCodeView): BasePresenter<UserContract.GetCodeView>(view), UserContract.GetCodePresenter {

    /**
     * Each presenter instance builds its own UserModelImpl, which getCode and agreement share.
     */
    private val model: IUserModel = UserModelImpl()


    override fun getCode(mobile_phone_number: String) {
        // Every branch below that runs dismisses this spinner: the success, the error and the
        // unchecked agreement.
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            // Comparing to true makes a missing view (null) count the same as an unchecked box, so
            // no request is made.
            if (viewReference?.get()?.isUserAgreementChecked == true) {
                // The same disposable is given to RxSubUtils and also collects the subscription,
                // so the request is tracked with the presenter's other subscriptions.
                mCompositeDisposable?.add(model.getCode(mobile_phone_number).
                    subscribeWith(object : RxSubUtils<BaseEntity<UserEntity>>(mCompositeDisposable){
                        override fun doOnNext(t: BaseEntity<UserEntity>) {
                            // All success handling lives in onNextEntity, so doOnNext only
                            // forwards the response.
                            onNextEntity((t))
                        }

                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            // codes 1000 and 1003 still count as a sent code
                            if (throwable.code?.toInt() == 1000 || throwable.code?.toInt() == 1003) {
                                // Passes null because an error carries no UserEntity, so the view
                                // must accept a missing payload here.
                                viewReference?.get()?.onGetCodeSuccess(null)
                            }else{
                                viewReference?.get()?.onError(throwable.msgResId)
                            }
                            // Runs after either branch, so the spinner closes on every error.
                            viewReference?.get()?.dismissLoadingProgress()
                        }

                        override fun onNextEntity(t: BaseEntity<UserEntity>) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onGetCodeSuccess(t.data)
                        }
                    }))
            } else {
                viewReference?.get()?.dismissLoadingProgress()
                // This branch makes no network call; the view gets this string resource straight
                // away.
                viewReference?.get()?.onError(R.string.ifood_user_agreement_unchecked)
            }
        }
    }

    /**
     * Unlike getCode, this shows no loading spinner and ignores the agreement checkbox state.
     */
    override fun agreement(lang_id: String) {
        if (isViewAttached()) {
            mCompositeDisposable?.add(model.agreement(lang_id).
                    subscribeWith(object : RxSubUtils<BaseEntity<AgreementEntity>>(mCompositeDisposable){
                        override fun doOnNext(t: BaseEntity<AgreementEntity>) {
                            onNextEntity((t))
                        }

                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.onError(throwable.msgResId)
                        }

                        override fun onNextEntity(t: BaseEntity<AgreementEntity>) {
                            // t.data is passed on unchecked, so any null handling falls to the
                            // view's agreement method.
                            viewReference?.get()?.agreement(t.data)
                        }

                    }))
        }
    }
}
