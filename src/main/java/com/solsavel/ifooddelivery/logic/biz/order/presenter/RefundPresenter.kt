/*
 * Loads a paged list of refunded orders and deletes orders for a RefundContract view. Refresh and
 * load-more both call refundOrderList with is_refund = 1 and no is_commented filter. Each reply
 * goes to handleListResponse, which clears or appends adapter rows, switches load-more and the
 * empty view, and stores the next page number on the view. Requests run only while a view is
 * attached and are added to compositeDisposable; any view call is skipped when viewReference
 * yields null.
 */
package com.solsavel.ifooddelivery.logic.biz.order.presenter

import android.view.View
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.order.model.RefundModel
import com.solsavel.ifooddelivery.logic.data.order.OrderListEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RefundContract

/**
 * <p><b>功能描述：</b>订单列表界面的 Presenter 层
 */
class RefundPresenter(view: RefundContract.View) : BasePresenter<RefundContract.View>(view), RefundContract.Presenter {

    /**
     * Public and mutable, so the data source can be replaced before requests are made.
     */
    var model: RefundContract.Model = RefundModel()

    override fun onRefresh() {

        if (isViewAttached()) {
            // Starts again from page 1 and turns load-more off until handleListResponse sees
            // whether a full page came back.
            viewReference?.get()?.setPage(1)
            viewReference?.get()?.setLoadMoreEnabled(false)
            refundOrderList(1, CommonParamsUtils.PAGE_SIZE, null, 1, false)
        }
    }

    override fun onLoadMore() {

        if (isViewAttached()) {

            // Uses the page number that handleListResponse stored after the last success, or 1 if
            // the view is gone.
            val page = viewReference?.get()?.getPage() ?: 1
            refundOrderList(page, CommonParamsUtils.PAGE_SIZE, null, 1, true)
        }
    }

    override fun refundOrderList(page: Int, page_size: Int, is_commented: Int?, is_refund: Int?, isLoadMore: Boolean) {

        if (isViewAttached()) {
            compositeDisposable?.add(model.refundOrderList(page, page_size, is_commented, is_refund)
                    .subscribeWith(object : RxSubUtils<BaseEntity<OrderListEntity>>(compositeDisposable) {
                        override fun doOnNext(data: BaseEntity<OrderListEntity>) {

                            handleListResponse(data, page, isLoadMore)
                        }

                        // The stored page is not changed on failure, so the next load-more asks
                        // for the same page again; only the indicator for this kind of request is
                        // stopped.
                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.onError(throwable.msgResId)

                            if (isLoadMore) {

                                viewReference?.get()?.setLoadingMore(false)
                            } else {

                                viewReference?.get()?.setRefreshing(false)
                            }
                        }
                    })
            )
        }
    }

    override fun deleteOrder(order_id: String) {

        if (isViewAttached()) {

            // Both the success path and the error path below dismiss this progress.
            viewReference?.get()?.showLoadingProgress()
            compositeDisposable?.add(model.deleteOrder(order_id)
                    .subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {

                        override fun doOnNext(data: BaseEntity<Any>) {

                            handleDeleteResponse(data)
                        }

                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {

                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(throwable.msgResId)
                        }
                    }))
        }
    }

    /**
     * 处理删除的回调
     */
    private fun handleDeleteResponse(data: BaseEntity<Any>) {

        viewReference?.get()?.dismissLoadingProgress()
        // The response body is not read; reaching doOnNext is what tells the view the delete
        // worked.
        viewReference?.get()?.deleteOrderSuccess()
    }

    /**
     * 处理列表请求的回调
     */
    private fun handleListResponse(data: BaseEntity<OrderListEntity>, page: Int, isLoadMore: Boolean) {

        viewReference?.get()?.setRefreshing(false)
        if (isLoadMore) {

            viewReference?.get()?.setLoadingMore(false)
        } else {

            viewReference?.get()?.setRefreshing(false)
            // A refresh drops the old rows before the new page is added.
            viewReference?.get()?.adapterClear()
        }

        val ret = data.data?.list

        // Fewer rows than PAGE_SIZE means the last page, so load-more is turned off; only a full
        // page turns it back on.
        if (ret == null || ret.size == 0) {

            viewReference?.get()?.setLoadMoreEnabled(false)
            // An empty load-more keeps the earlier rows, so the no-data view is shown only when a
            // refresh is empty.
            if (!isLoadMore) {
                // 没有数据，显示提示信息

                viewReference?.get()?.setNoDataVisibility(View.VISIBLE)
            }
        } else if (ret.size < CommonParamsUtils.PAGE_SIZE) {
            // 返回的结果小于一页的条数，说明后面不在有数据了

            viewReference?.get()?.setNoDataVisibility(View.GONE)
            viewReference?.get()?.setLoadMoreEnabled(false)
            viewReference?.get()?.adapterAddAll(ret)
        } else {

            viewReference?.get()?.setNoDataVisibility(View.GONE)
            viewReference?.get()?.setLoadMoreEnabled(true)
            viewReference?.get()?.adapterAddAll(ret)
        }

        // The page moves on even when the list was empty; for example, a refresh of page 1 stores
        // 2, and the next load-more asks for page 2.
        viewReference?.get()?.setPage(page + 1)

        // The adapter is notified once, after all row changes.
        viewReference?.get()?.adapterNotifyDataChanged()
    }
}
