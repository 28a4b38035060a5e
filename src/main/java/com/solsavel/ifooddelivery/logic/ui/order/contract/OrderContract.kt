/*
 * MVP contracts for paged order lists and for loading one order's info and payment status. A
 * presenter reads and advances the page through getPage and setPage, and toggles the refresh and
 * load-more indicators. It fills the list through adapterClear, adapterAddAll and
 * adapterNotifyDataChanged. Row actions go through the model as Flowables of BaseEntity<Any> and
 * are answered by the view's success callbacks. The OrderInfo model, view and presenter form a
 * separate trio.
 */
package com.solsavel.ifooddelivery.logic.ui.order.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.order.OrderInfoEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderItemEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderListEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderPayStatusEntity
import io.reactivex.Flowable

/**
 * Order lists (the all, to-rate and refund tabs share ListView) and the cashier's order info.
 */
interface OrderContract {

    interface Model {
        /**
         * The two nullable filters narrow which orders come back. The RatingContract and
         * RefundContract models take the same four parameters.
         */
        fun orderList(page: Int, page_size: Int, is_commented: Int?, is_refund: Int?): Flowable<BaseEntity<OrderListEntity>>
        fun reminder(order_id: String): Flowable<BaseEntity<Any>>
        fun cancelOrder(order_id: String): Flowable<BaseEntity<Any>>
        fun confirmReceipt(order_id: String): Flowable<BaseEntity<Any>>
        fun deleteOrder(order_id: String): Flowable<BaseEntity<Any>>
    }

    /**
     * A paged order list; page is the next page to load.
     */
    interface ListView : BaseView {
        fun getPage(): Int
        fun setPage(page: Int)
        fun setLoadingMore(loadingMore: Boolean)
        fun setLoadMoreEnabled(loadMoreEnabled: Boolean)
        /**
         * Takes an Android View visibility constant such as View.VISIBLE or View.GONE, not a
         * Boolean.
         */
        fun setNoDataVisibility(visibility: Int)
        fun adapterClear()
        fun adapterAddAll(list: MutableList<OrderItemEntity>)
        fun adapterNotifyDataChanged()
        fun deleteOrderSuccess()
        /**
         * Lets the presenter check whether the refresh indicator is already showing before it
         * starts or ends a load.
         */
        fun isRefreshing(): Boolean
        fun setRefreshing(refreshing: Boolean)
    }

    /**
     * The all-orders tab adds three action callbacks on top of the shared list view. Delete
     * success is already declared in ListView.
     */
    interface View : ListView {
        fun reminderSuccess()
        fun cancelOrderSuccess()
        fun confirmReceiptSuccess()
    }

    interface Presenter : IBasePresenter<View> {
        fun onRefresh()
        fun onLoadMore()
        fun reminder(order_id: String)
        fun cancelOrder(order_id: String)
        fun confirmReceipt(order_id: String)
        fun deleteOrder(order_id: String)
    }

    /**
     * Used on its own by the cashier screen, apart from the list model above.
     */
    interface OrderInfoModel {
        fun orderInfo(order_id: String): Flowable<BaseEntity<OrderInfoEntity>>
        fun orderPayStatus(order_id: String): Flowable<BaseEntity<OrderPayStatusEntity>>
    }

    interface OrderInfoView : BaseView {
        fun onOrderInfoSuccess(entity: OrderInfoEntity?)
        fun orderPayStatusSuccess(entity: OrderPayStatusEntity?)
    }

    interface OrderInfoPresenter : IBasePresenter<OrderInfoView> {
        fun orderInfo(order_id: String)
        fun orderPayStatus(order_id: String)
    }
}
