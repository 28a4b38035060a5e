/*
 * Drives the home screen by fetching site information and merchant lists through a HomeModel and
 * pushing the results to the attached view. Both requests follow the same path. The view must be
 * attached, then the model's observable is subscribed and the subscription is added to
 * compositeDisposable. Each result or failure is then routed back through viewReference. Only site
 * wraps its request in the view's loading indicator.
 */
package com.solsavel.ifooddelivery.logic.biz.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.home.model.HomeModel
import com.solsavel.ifooddelivery.logic.data.home.HomeEntity
import com.solsavel.ifooddelivery.logic.data.home.MerchantListEntity
import com.solsavel.ifooddelivery.logic.ui.home.contract.HomeContract

class HomePresenter(view: HomeContract.View) : BasePresenter<HomeContract.View>(view),
    HomeContract.Presenter {

    private val model: HomeContract.Model = HomeModel()

    override fun site(map: Map<String, String>) {
        if (isViewAttached()) {
            // The indicator is shown before subscribing, and both the success and the error path
            // dismiss it, so it is not left on screen after a response.
            viewReference?.get()?.showLoadingProgress()
            compositeDisposable?.add(model.site(map).subscribeWith(object :
                RxSubUtils<BaseEntity<HomeEntity>>(compositeDisposable) {
                override fun doOnNext(t: BaseEntity<HomeEntity>) {
                    onSuccess(t)
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    // The indicator is dismissed before the error is reported, so the view shows
                    // the error without the indicator still up.
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onError(throwable.msgResId)
                }

                private fun onSuccess(it: BaseEntity<HomeEntity>) {
                    viewReference?.get()?.dismissLoadingProgress()
                    // Only the payload of the BaseEntity is passed, so the view never sees the
                    // envelope.
                    viewReference?.get()?.onSiteSuccess(it.data)
                }
            }))
        }
    }

    override fun merchants(map: Map<String, String>) {
        // No loading indicator is shown here. A failure only produces an onError call carrying the
        // message resource id.
        if (isViewAttached()) {
            compositeDisposable?.add(model.merchants(map).subscribeWith(object :
                RxSubUtils<BaseEntity<MerchantListEntity>>(compositeDisposable) {
                override fun doOnNext(t: BaseEntity<MerchantListEntity>) {
                    onSuccess(t)
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.onError(throwable.msgResId)
                }

                private fun onSuccess(it: BaseEntity<MerchantListEntity>) {
                    viewReference?.get()?.onMerchantsSuccess(it.data)
                }
            }))
        }
    }
}
