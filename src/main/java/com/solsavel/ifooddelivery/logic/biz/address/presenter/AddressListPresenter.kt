/*
 * Loads the saved-address list through AddressModel and hands the result to the attached list
 * view. addressList checks for an attached view, shows loading, and subscribes to the model's
 * request inside compositeDisposable. The error path passes the message resource id from
 * ExceptionHandle.ResponseThrowable, and the success path passes the whole BaseEntity wrapper
 * unchanged to onAddressListSuccess.
 */
package com.solsavel.ifooddelivery.logic.biz.address.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.location.address.contract.AddressContract
import com.solsavel.ifooddelivery.location.address.remote.AddressModel
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity

class AddressListPresenter(view: AddressContract.AddressListView) : BasePresenter<AddressContract.AddressListView>(view), AddressContract.AddressListPresenter {
    private val model: AddressContract.Model

    init {
        this.model = AddressModel()
    }

    /**
     * params go to the model as given; the presenter neither checks nor adds keys.
     */
    override fun addressList(params: Map<String, String>) {
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            compositeDisposable?.add(
                    model.addressList(params).subscribeWith(object : RxSubUtils<BaseEntity<AddressEntity>>(compositeDisposable) {
                        // Both callbacks dismiss the indicator first, so it closes on either
                        // outcome handled here.
                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(throwable.msgResId)
                        }

                        override fun doOnNext(it: BaseEntity<AddressEntity>) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onAddressListSuccess(it)
                        }

                    })
            )
        }
    }
}
