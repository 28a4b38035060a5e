/*
 * Sends the order confirmation and order submission requests and reports their results to the
 * view. Each public method shows a loading indicator and gets an Rx stream from the model. If the
 * view is attached and compositeDisposable exists, it subscribes with an RxSubUtils subscriber and
 * keeps that subscriber in compositeDisposable. On a result the subscriber hides the indicator and
 * passes the entity's data to the view. On a ResponseThrowable it hides the indicator and shows
 * the error's message resource, and confirmOrder also finishes the activity for a fixed set of
 * codes.
 */
package com.solsavel.ifooddelivery.logic.biz.order.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.order.model.OrderCommitModel
import com.solsavel.ifooddelivery.logic.data.order.OrderCommitEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsMessage
import com.solsavel.ifooddelivery.logic.data.order.OrderInfoEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderCommitContract

class OrderCommitPresenter(view: OrderCommitContract.View)
    : BasePresenter<OrderCommitContract.View>(view), OrderCommitContract.Presenter {

    /**
     * Created once per presenter; both request methods take their streams from this single
     * instance.
     */
    val model: OrderCommitContract.Model = OrderCommitModel()

    /**
     * Takes string-valued parameters, unlike commitOrder, which accepts Any values; the foods list
     * goes to the model as given.
     */
    override fun confirmOrder(params: Map<String, String>, foods: MutableList<OrderFoodsMessage>) {
        viewReference?.get()?.showLoadingProgress()
        // Both conditions must hold for the request to start; otherwise the method returns after
        // only asking the view to show loading.
        if (isViewAttached() && compositeDisposable != null) {
            compositeDisposable?.add(
                    model.confirmOrder(params, foods).subscribeWith(object : RxSubUtils<BaseEntity<OrderCommitEntity>>(compositeDisposable) {
                        override fun doOnNext(t: BaseEntity<OrderCommitEntity>) {
                            handleConfirmSuccess(t)
                        }

                        // The indicator is dismissed before the error is reported, so the message
                        // is not shown under a spinner.
                        override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(e.msgResId)
                            // These error codes also close the screen
                            when(e.code){
                                // Only e.code is matched: for example, 1023 shows the error and
                                // then finishes the activity, while 1026 only shows the error and
                                // leaves the screen open.
                                1023,1024,1025,
                                10025,
                                10040,10041,10042,10043,10044,10045,
                                10060,10061,
                                10070
                                ->{
                                    viewReference?.get()?.finishActivity()
                                }
                            }
                        }

                        // Hides the indicator and then hands it.data to confirmOrderSuccess, with
                        // no null check here.
                        protected fun handleConfirmSuccess(it: BaseEntity<OrderCommitEntity>) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.confirmOrderSuccess(it.data)
                        }

                    })
            )
        }
    }

    override fun commitOrder(map: Map<String, Any>, foods: MutableList<OrderFoodsMessage>) {
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached() && compositeDisposable != null) {
            compositeDisposable?.add(
                    model.commitOrder(map, foods).subscribeWith(object : RxSubUtils<BaseEntity<OrderInfoEntity>>(compositeDisposable) {
                        override fun doOnNext(t: BaseEntity<OrderInfoEntity>) {
                            handleCommitSuccess(t)
                        }

                        // Unlike confirmOrder, no error code closes the screen; every failure only
                        // hides the indicator and shows the message.
                        override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(e.msgResId)
                        }

                        protected fun handleCommitSuccess(it: BaseEntity<OrderInfoEntity>) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onOrderCommitSuccess(it.data)
                        }

                    })
            )
        }
    }
}
