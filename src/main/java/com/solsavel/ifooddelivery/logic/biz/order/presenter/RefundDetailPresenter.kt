/*
 * Backs an order's refund-progress screen. It fetches the progress list through RefundDetailModel
 * with BasePresenter.request, passes the result to the view, and hands service calls to
 * OrderActions.callPhone. A null order id sends no request at all.
 */
package com.solsavel.ifooddelivery.logic.biz.order.presenter

import android.app.Activity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.order.model.RefundDetailModel
import com.solsavel.ifooddelivery.logic.ui.order.contract.RefundDetailContract
import com.solsavel.ifooddelivery.logic.ui.order.utils.OrderActions

/**
 * Loads the refund or cancellation progress of an order.
 */
class RefundDetailPresenter(view: RefundDetailContract.View)
    : BasePresenter<RefundDetailContract.View>(view), RefundDetailContract.Presenter {

    private val model: RefundDetailContract.Model = RefundDetailModel()

    override fun refundDetailList(order_id: String?) {
        if (order_id != null) request(model.refundDetailList(order_id)) { mView?.get()?.refundDetailListSuccess(it) }
    }

    override fun callServicePhone(activity: Activity, title: String, tel: String?) = OrderActions.callPhone(activity, title, tel)
}
