/*
 * MVP contract for the to-rate tab, which reuses OrderContract.ListView for paging and adapter
 * updates. onRefresh and onLoadMore sit beside an explicit ratingOrderList call, whose isLoadMore
 * flag tells the presenter which of the two cases it is serving.
 */
package com.solsavel.ifooddelivery.logic.ui.order.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.order.OrderListEntity
import io.reactivex.Flowable

/**
 * The to-rate tab: finished orders not yet rated.
 */
interface RatingContract {

    interface Model {
        fun ratingOrderList(page: Int, page_size: Int, is_commented: Int?, is_refund: Int?): Flowable<BaseEntity<OrderListEntity>>
        fun deleteOrder(order_id: String): Flowable<BaseEntity<Any>>
    }

    /**
     * Adds no methods, so any ListView implementation also serves this tab.
     */
    interface View : OrderContract.ListView

    interface Presenter : IBasePresenter<View> {
        fun onRefresh()
        fun onLoadMore()
        fun ratingOrderList(page: Int, page_size: Int, is_commented: Int?, is_refund: Int?, isLoadMore: Boolean)
        fun deleteOrder(order_id: String)
    }
}
