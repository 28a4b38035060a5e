/*
 * Loads the advertising data for an attached view and reports the outcome back to it. It shows a
 * loading indicator and subscribes to the model's Flowable. On each result or error, it hides the
 * indicator and gives the view either the data or an error message resource. The subscription is
 * kept in the presenter's composite disposable.
 */
package com.solsavel.ifooddelivery.logic.biz.advertising

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.data.advertising.AdvertisingEntity
import com.solsavel.ifooddelivery.logic.ui.advertising.AdvertisingContact

/**
 * Presenter层，处理广告
 */
class AdvertisingPresenter(view: AdvertisingContact.View) : BasePresenter<AdvertisingContact.View>(view),
    AdvertisingContact.Presenter {

    /**
     * Each presenter creates its own model instance.
     */
    val model: AdvertisingContact.Model = AdvertisingModel()

    /**
     * 广告
     */
    override fun advertising() {
        // With no view attached, nothing is requested and no loading indicator is shown.
        if (isViewAttached()) {
            getWeakView()?.get()?.showLoadingProgress()
            // subscribeWith returns the subscriber itself, which is added here so it can be
            // disposed along with the presenter's other subscriptions.
            getCompositeDisposable()?.add(
                model.advertising().subscribeWith(object : RxSubUtils<BaseEntity<AdvertisingEntity>>(
                    getCompositeDisposable()
                ) {
                    override fun doOnNext(it: BaseEntity<AdvertisingEntity>) {
                        Logger.e("$it")
                        // The weak view is fetched again in each callback because it may have been
                        // cleared before the result arrives, in which case the safe calls do
                        // nothing.
                        getWeakView()?.get()?.dismissLoadingProgress()
                        getWeakView()?.get()?.advertisingSuccess(it.data)
                    }

                    override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                        Logger.e("$e")
                        getWeakView()?.get()?.dismissLoadingProgress()
                        // Only the message resource id from the error reaches the view.
                        getWeakView()?.get()?.onError(e.msgResId)
                    }
                })
            )
        }
    }

}
