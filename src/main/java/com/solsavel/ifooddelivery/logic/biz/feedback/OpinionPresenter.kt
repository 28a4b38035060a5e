/*
 * Checks the feedback form and submits it through OpinionModel, moving the view through loading,
 * success and error states. commitOpinion reads both fields from the view and stops at the first
 * failed check with a toast. Otherwise it shows a loading indicator and subscribes to the model's
 * Flowable, dismissing the indicator on both success and error before it reports the outcome.
 */
package com.solsavel.ifooddelivery.logic.biz.feedback

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.ui.setting.opinion.OpinionContract

class OpinionPresenter(view: OpinionContract.View) : BasePresenter<OpinionContract.View>(view), OpinionContract.Presenter {

    val model: OpinionContract.Model = OpinionModel()

    override fun commitOpinion() {
        // If the view is detached, the call does nothing: no check, toast or request.
        if (isViewAttached()) {
            // A cleared view reference gives empty strings, which then fail the empty-content
            // check.
            val content: String = viewReference?.get()?.getOptions() ?: ""
            val phone: String = viewReference?.get()?.getInputPhoneNumber() ?: ""
            // Checks run in order: content, then empty phone, then phone length. For example,
            // empty content with a 5-digit phone shows only the content error.
            if (content.isEmpty()) {
                viewReference?.get()?.toast(R.string.option_empty_error, R.drawable.ic_fork)
                return
            } else if (phone.isEmpty()) {
                viewReference?.get()?.toast(R.string.mobile_number_empty_error, R.drawable.ic_fork)
                return
            } else if (phone.length != 8 && phone.length != 11) {
                // only 8- or 11-digit phone numbers are accepted
                viewReference?.get()?.toast(R.string.mobile_num_true, R.drawable.ic_fork)
                return
            } else {
                viewReference?.get()?.showLoadingProgress()
            }
            // Because of the safe call, the request is built and subscribed only when
            // mCompositeDisposable is non-null, and the subscription is then tracked there.
            mCompositeDisposable?.add(model.commitOpinion(content, phone)
                .subscribeWith(object : RxSubUtils<BaseEntity<Any>>(mCompositeDisposable) {
                    override fun doOnNext(it: BaseEntity<Any>) {
                        viewReference?.get()?.dismissLoadingProgress()
                        viewReference?.get()?.commitOpinionSuccess()
                    }

                    override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                        viewReference?.get()?.dismissLoadingProgress()
                        viewReference?.get()?.onError(throwable.msgResId)
                    }
                }))
        }
    }
}
