/*
 * Loads an order's details and its payment status for the view. Both methods follow the same
 * order: show loading, then check that the view is attached and compositeDisposable exists. If so,
 * each subscribes to the model's stream with an RxSubUtils subscriber stored in
 * compositeDisposable. Success hides the indicator and forwards the entity's data to a view
 * callback for that request, and failure hides it and reports the error's message resource. Only
 * orderInfo also logs the failure through Logger.
 */
package com.solsavel.ifooddelivery.logic.biz.order.presenter

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.order.model.OrderInfoModel
import com.solsavel.ifooddelivery.logic.data.order.OrderInfoEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderPayStatusEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderContract

class OrderInfoPresenter(view: OrderContract.OrderInfoView) : BasePresenter<OrderContract.OrderInfoView>(view) , OrderContract.OrderInfoPresenter {

    /**
     * Private and created once per presenter; both requests go through it.
     */
    private val model: OrderContract.OrderInfoModel = OrderInfoModel()

    /**
     * order_id is passed to the model unchanged, with no check in this method.
     */
    override fun orderInfo(order_id: String) {
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached() && compositeDisposable != null) {
            compositeDisposable?.add(
                    model.orderInfo(order_id).subscribeWith(object : RxSubUtils<BaseEntity<OrderInfoEntity>>(compositeDisposable) {
                        override fun doOnNext(t: BaseEntity<OrderInfoEntity>) {
                            handleOrderInfoSuccess(t)
                        }

                        override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                            // Concatenating with an empty string makes the logged message the
                            // throwable's toString() text.
                            Logger.e(""+e)
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(e.msgResId)
                        }

                        // Hides the indicator before handing it.data to onOrderInfoSuccess, with
                        // no null check here.
                        protected fun handleOrderInfoSuccess(it: BaseEntity<OrderInfoEntity>) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onOrderInfoSuccess(it.data)
                        }

                    })
            )
        }
    }

    /**
     * Independent of orderInfo: each method shows and dismisses loading on its own, and this
     * presenter keeps no count of pending requests.
     */
    override fun orderPayStatus(order_id: String) {
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached() && compositeDisposable != null) {
            compositeDisposable?.add(
                    model.orderPayStatus(order_id).subscribeWith(object : RxSubUtils<BaseEntity<OrderPayStatusEntity>>(compositeDisposable) {
                        override fun doOnNext(t: BaseEntity<OrderPayStatusEntity>) {
                            handlePayStatusSuccess(t)
                        }

                        // No logging here, unlike orderInfo; the failure is only reported through
                        // the view.
                        override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(e.msgResId)
                        }

                        // Passes it.data to orderPayStatusSuccess unchecked after hiding the
                        // indicator.
                        protected fun handlePayStatusSuccess(it: BaseEntity<OrderPayStatusEntity>) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.orderPayStatusSuccess(it.data)
                        }

                    })
            )
        }
    }

}
