/*
 * Loads the user's address list through a HomeModel and reports the outcome to the attached
 * address view. addressList subscribes to the model's observable and registers the subscription in
 * the shared compositeDisposable. A successful emission reaches onAddressListSuccess, and a
 * failure's message resource id reaches onError.
 */
package com.solsavel.ifooddelivery.logic.biz.presenter

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.home.model.HomeModel
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import com.solsavel.ifooddelivery.logic.ui.home.contract.HomeContract

class AddressPresenter(view: HomeContract.AddressView) :
    BasePresenter<HomeContract.AddressView>(view), HomeContract.AddressPresenter {

    private val model: HomeContract.Model = HomeModel()

    override fun addressList(params: Map<String, String>) {

        Logger.e("addressList called")
        // Nothing is requested without an attached view. Because add is a safe call, a null
        // compositeDisposable also skips the request, since the argument is then never evaluated.
        if (isViewAttached()) {
            compositeDisposable?.add(model.addressList(params).subscribeWith(object :
                RxSubUtils<BaseEntity<AddressEntity>>(compositeDisposable) {
                override fun doOnNext(t: BaseEntity<AddressEntity>) {
                    onSuccess(t)
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    // Only the message resource id of the wrapped failure reaches the view, and it
                    // is dropped if the view reference or its referent is null.
                    viewReference?.get()?.onError(throwable.msgResId)
                }

                private fun onSuccess(it: BaseEntity<AddressEntity>) {
                    // The whole BaseEntity is forwarded, not just its data.
                    viewReference?.get()?.onAddressListSuccess(it)
                }
            }))
        }
    }

}
