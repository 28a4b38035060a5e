/*
 * Fetches one merchant's listing through a MerchantModel and reports it to the attached merchant
 * view. merchantList shows the loading indicator and subscribes to the model's observable,
 * registering the subscription in compositeDisposable. It then dismisses the indicator on either
 * outcome before delivering the data or the error message id.
 */
package com.solsavel.ifooddelivery.logic.biz.presenter

import android.util.Log
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.home.model.MerchantModel
import com.solsavel.ifooddelivery.logic.data.home.MerchantEntity
import com.solsavel.ifooddelivery.logic.ui.home.contract.MerchantContract

class MerchantPresenter(val view: MerchantContract.View) : BasePresenter<MerchantContract.View>(view),
    MerchantContract.Presenter {
    /**
     * Each presenter creates its own MerchantModel. The field is public, so callers can reach the
     * model directly.
     */
    val model: MerchantContract.Model = MerchantModel()
    /**
     * The language id and coordinates may be null and are handed to the model unchanged, while
     * merchants_id is always required.
     */
    override fun merchantList(
        lang_id: String?,
        lng: String?,
        lat: String?,
        merchants_id: String
    ) {
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            compositeDisposable?.add(model.merchantList(lang_id, lng, lat, merchants_id).subscribeWith(object : RxSubUtils<BaseEntity<MerchantEntity>>(
                compositeDisposable
            ) {
                override fun doOnNext(t: BaseEntity<MerchantEntity>) {
                    onSuccess(t)
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onError(throwable.msgResId)
                    // Both callbacks also write an error-level log line under the same tag, for
                    // success as well as for failure.
                    Log.e("TAG!!:", "error")
                }

                private fun onSuccess(it: BaseEntity<MerchantEntity>) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.merchantListSuccess(it.data)
                    Log.e("TAG!!:", "success")
                }
            }))
        }
    }
}
