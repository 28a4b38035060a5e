/*
 * Sends a new address to the server through AddressModel and reports the outcome to the attached
 * add-address view. addAddress shows a loading indicator and subscribes to the model's request
 * inside the presenter's compositeDisposable. Each callback hides the indicator before it passes
 * on either success or the error's message resource id.
 */
package com.solsavel.ifooddelivery.logic.biz.address.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.location.address.contract.AddressContract
import com.solsavel.ifooddelivery.location.address.remote.AddressModel
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils

class AddressAddPresenter(addView: AddressContract.AddView) : BasePresenter<AddressContract.AddView>(addView), AddressContract.AddressAddPresenter {

    private val model: AddressContract.Model

    init {
        this.model = AddressModel()
    }

    override fun addAddress(params: Map<String, String>) {
        // When no view is attached, the call returns at once, with no indicator shown and no
        // request made.
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            // If compositeDisposable is null, the safe call skips its argument, so subscribeWith
            // never runs and no request is sent.
            compositeDisposable?.add(
                    model.addAddress(params).subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {
                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(throwable.msgResId)
                        }

                        override fun doOnNext(it: BaseEntity<Any>) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onAddressAddSuccess()
                        }

                    })
            )
        }
    }

}
