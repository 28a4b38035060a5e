/*
 * Backs the all-orders list. onRefresh and onLoadMore both go through orderList, which requests
 * one unfiltered page and writes the result into the view's adapter, page counter and load-more
 * switch. The next page number is kept by the view, not here: each success stores page + 1, and
 * onLoadMore reads it back. Row actions use BasePresenter.request and notify the view only on
 * success.
 */
package com.solsavel.ifooddelivery.logic.biz.order.presenter

import android.view.View
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.order.model.OrderModel
import com.solsavel.ifooddelivery.logic.data.order.OrderListEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderContract

/**
 * Drives the all-orders tab: paged list (no filter) and the row actions.
 */
class OrderPresenter(view: OrderContract.View) : BasePresenter<OrderContract.View>(view), OrderContract.Presenter {

    private val model: OrderContract.Model = OrderModel()

    override fun onRefresh() {
        // The page is reset and load-more switched off before the request, so the list starts
        // again from page 1.
        mView?.get()?.setPage(1)
        mView?.get()?.setLoadMoreEnabled(false)
        orderList(1, false)
    }

    override fun onLoadMore() {
        // 1 is only a fallback for when the view is gone.
        orderList(mView?.get()?.getPage() ?: 1, true)
    }

    /** A refresh replaces the rows, a load-more appends; only a full page keeps load-more on. */
    private fun orderList(page: Int, isLoadMore: Boolean) {
        if (!isViewAttached()) return
        // The two nulls leave the list's filters unset, which is what makes this the all-orders
        // list.
        compositeDisposable?.add(model.orderList(page, CommonParamsUtils.PAGE_SIZE, null, null)
                .subscribeWith(object : RxSubUtils<BaseEntity<OrderListEntity>>(compositeDisposable) {
                    override fun doOnNext(t: BaseEntity<OrderListEntity>) {
                        val view = mView?.get() ?: return
                        if (isLoadMore) view.setLoadingMore(false) else {
                            view.setRefreshing(false)
                            view.adapterClear()
                        }
                        val list = t.data?.list ?: mutableListOf()
                        view.adapterAddAll(list)
                        // For example, with PAGE_SIZE 10, a page of 10 rows keeps load-more on,
                        // while a page of 7 turns it off as the last page.
                        view.setLoadMoreEnabled(list.size >= CommonParamsUtils.PAGE_SIZE)
                        // The empty-state is decided only on refresh, so an empty later page does
                        // not hide rows already shown.
                        if (!isLoadMore) view.setNoDataVisibility(if (list.isEmpty()) View.VISIBLE else View.GONE)
                        // The counter advances even after a short page; load-more is already off
                        // by then.
                        view.setPage(page + 1)
                        view.adapterNotifyDataChanged()
                    }

                    override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                        val view = mView?.get() ?: return
                        view.onError(e.msgResId)
                        // On error the page counter is left alone, so the next load-more asks for
                        // the same page again.
                        if (isLoadMore) view.setLoadingMore(false) else view.setRefreshing(false)
                    }
                }))
    }

    override fun reminder(order_id: String) = request(model.reminder(order_id)) { mView?.get()?.reminderSuccess() }

    override fun cancelOrder(order_id: String) = request(model.cancelOrder(order_id)) { mView?.get()?.cancelOrderSuccess() }

    override fun confirmReceipt(order_id: String) = request(model.confirmReceipt(order_id)) { mView?.get()?.confirmReceiptSuccess() }

    override fun deleteOrder(order_id: String) = request(model.deleteOrder(order_id)) { mView?.get()?.deleteOrderSuccess() }
}
