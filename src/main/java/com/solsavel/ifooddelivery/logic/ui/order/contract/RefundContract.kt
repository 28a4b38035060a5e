/*
 * MVP contract for the refund tab, which reuses OrderContract.ListView. onRefresh and onLoadMore
 * sit beside refundOrderList, whose isLoadMore flag separates a first load from appending the next
 * page.
 */
package com.solsavel.ifooddelivery.logic.ui.order.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.order.OrderListEntity
import io.reactivex.Flowable

/**
 * The refund tab: orders with a refund or cancellation.
 */
interface RefundContract {

    interface Model {
        fun refundOrderList(page: Int, page_size: Int, is_commented: Int?, is_refund: Int?): Flowable<BaseEntity<OrderListEntity>>
        fun deleteOrder(order_id: String): Flowable<BaseEntity<Any>>
    }

    /**
     * Adds no methods to the shared list view.
     */
    interface View : OrderContract.ListView

    interface Presenter : IBasePresenter<View> {
        fun onRefresh()
        fun onLoadMore()
        fun refundOrderList(page: Int, page_size: Int, is_commented: Int?, is_refund: Int?, isLoadMore: Boolean)
        fun deleteOrder(order_id: String)
    }
}
