/*
 * Drives a paged order list for a rating screen and order deletion, sending requests to a
 * RatingModel and passing results back to the view through a weak reference. Refresh and load-more
 * both go through ratingOrderList, which keeps the page counter in the view: refresh resets it to
 * 1, and each successful response stores the requested page plus one. Every subscription is added
 * to the shared composite disposable, and view calls become no-ops once the reference is cleared.
 */
package com.solsavel.ifooddelivery.logic.biz.order.presenter

import android.view.View
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.order.model.RatingModel
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderFragmentEvent
import com.solsavel.ifooddelivery.logic.data.order.OrderListEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RatingContract
import org.greenrobot.eventbus.EventBus

class RatingPresenter(view: RatingContract.View) : BasePresenter<RatingContract.View>(view), RatingContract.Presenter {

    /**
     * Source of the list and delete requests; being a var, another Model implementation can be
     * assigned before calls are made.
     */
    var model: RatingContract.Model = RatingModel()

    /**
     * Restarts from the first page. Load-more stays off until a response shows a full page, and
     * the call passes 0 for both filters with isLoadMore false, so the adapter is cleared.
     */
    override fun onRefresh() {
        if (isViewAttached()) {
            mView?.get()?.setPage(1)
            this@RatingPresenter.mView?.get()?.setLoadMoreEnabled(false)
            ratingOrderList(1, CommonParamsUtils.PAGE_SIZE, 0, 0, false)
        }
    }

    override fun onLoadMore() {
        if (isViewAttached()) {
            // Requests the page the view now holds, which the previous successful response set to
            // its page plus one; if the view gives back null, page 1 is used.
            ratingOrderList(mView?.get()?.getPage() ?: 1, CommonParamsUtils.PAGE_SIZE, 0, 0, true)
        }
    }

    override fun ratingOrderList(page: Int, page_size: Int, is_commented: Int?, is_refund: Int?, isLoadMore: Boolean) {
        if (isViewAttached()) {
            mCompositeDisposable?.add(model.ratingOrderList(page, page_size, is_commented, is_refund)
                    .subscribeWith(object : RxSubUtils<BaseEntity<OrderListEntity>>(mCompositeDisposable) {

                        override fun doOnNext(orderListResultEntityBaseEntity: BaseEntity<OrderListEntity>) {
                            mView?.get()?.setRefreshing(false)
                            // A refresh stops its indicator and clears the adapter before new rows
                            // arrive, while a load-more only ends the load-more indicator and
                            // appends.
                            if (isLoadMore) {
                                mView?.get()?.setLoadingMore(false)
                            } else {
                                mView?.get()?.setRefreshing(false)
                                mView?.get()?.adapterClear()
                            }
                            val list = orderListResultEntityBaseEntity.data?.list
                            // Broadcasts the total order count to OrderFragmentEvent subscribers,
                            // posting 0 when data or count is missing; this happens for empty
                            // pages too.
                            EventBus.getDefault().post(OrderFragmentEvent(orderListResultEntityBaseEntity.data?.count?.toInt() ?: 0))
                            if (null != list && 0 != list.size) {
                                // A page shorter than PAGE_SIZE is treated as the last, so
                                // load-more is disabled; a full page leaves it enabled, for
                                // example a full page 3 lets onLoadMore fetch page 4.
                                if (list.size < CommonParamsUtils.PAGE_SIZE) {
                                    mView?.get()?.setNoDataVisibility(View.GONE)
                                    mView?.get()?.setLoadMoreEnabled(false)
                                    mView?.get()?.adapterAddAll(list)
                                } else {
                                    mView?.get()?.setNoDataVisibility(View.GONE)
                                    mView?.get()?.setLoadMoreEnabled(true)
                                    mView?.get()?.adapterAddAll(list)
                                }
                            } else {
                                mView?.get()?.setLoadMoreEnabled(false)
                                // An empty load-more page keeps the existing rows and leaves the
                                // no-data view as it was; only an empty refresh shows it.
                                if (!isLoadMore) {
                                    mView?.get()?.setNoDataVisibility(View.VISIBLE)
                                }
                            }
                            // The counter advances even when the page was empty, e.g. refreshing
                            // page 1 leaves 2 stored.
                            mView?.get()?.setPage(page + 1)
                            mView?.get()?.adapterNotifyDataChanged()
                        }

                        // Errors report the message resource and stop only the indicator matching
                        // the request type; the page counter and adapter stay unchanged.
                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            mView?.get()?.onError(throwable.msgResId)
                            if (isLoadMore) {
                                mView?.get()?.setLoadingMore(false)
                            } else {
                                mView?.get()?.setRefreshing(false)
                            }
                        }
                    })
            )
        }
    }

    /**
     * The progress indicator is shown before the attach check; on success or failure it is
     * dismissed before the view hears the outcome.
     */
    override fun deleteOrder(order_id : String){
        mView?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            mCompositeDisposable?.add(model.deleteOrder(order_id)
                    .subscribeWith(object : RxSubUtils<BaseEntity<Any>>(mCompositeDisposable) {

                        override fun doOnNext(baseEntityBaseEntity: BaseEntity<Any>) {
                            mView?.get()?.dismissLoadingProgress()
                            mView?.get()?.deleteOrderSuccess()
                        }

                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            mView?.get()?.dismissLoadingProgress()
                            mView?.get()?.onError(throwable.msgResId)
                        }
                    })
            )
        }
    }
}
