package com.solsavel.ifooddelivery.logic.biz.order.presenter

import android.app.Activity
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.order.model.RefundDetailModel
import com.solsavel.ifooddelivery.logic.data.order.RefundDetailEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RefundDetailContract
import com.solsavel.ifooddelivery.logic.ui.order.utils.OrderActions

/**
 * Loads the refund or cancellation progress of an order.
 */
class RefundDetailPresenter(view: RefundDetailContract.View)
    : BasePresenter<RefundDetailContract.View>(view), RefundDetailContract.Presenter {

    private val model: RefundDetailContract.Model = RefundDetailModel()

    override fun refundDetailList(order_id: String?) {
        if (order_id == null || !isViewAttached()) return
        mView?.get()?.showLoadingProgress()
        compositeDisposable?.add(model.refundDetailList(order_id)
                .subscribeWith(object : RxSubUtils<BaseEntity<RefundDetailEntity>>(compositeDisposable) {
                    override fun doOnNext(t: BaseEntity<RefundDetailEntity>) {
                        mView?.get()?.dismissLoadingProgress()
                        mView?.get()?.refundDetailListSuccess(t)
                    }

                    override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                        mView?.get()?.dismissLoadingProgress()
                        mView?.get()?.onError(e.msgResId)
                    }
                }))
    }

    override fun callServicePhone(activity: Activity, title: String, tel: String?) = OrderActions.callPhone(activity, title, tel)
}
