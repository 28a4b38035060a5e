/*
 * MVP contract for checkout. The presenter forwards each request to the model, which returns a
 * Flowable of a BaseEntity wrapper. Confirm yields an OrderCommitEntity and commit yields an
 * OrderInfoEntity, and each reaches its own success callback on the view.
 */
package com.solsavel.ifooddelivery.logic.ui.order.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.order.OrderCommitEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsMessage
import com.solsavel.ifooddelivery.logic.data.order.OrderInfoEntity
import io.reactivex.Flowable

/**
 * Checkout: confirm prices the cart for the chosen options, commit creates the order.
 */
interface OrderCommitContract {

    interface Model {
        /**
         * Takes String-valued params, while commitOrder takes Any values. Both also send the
         * cart's food messages.
         */
        fun confirmOrder(params: Map<String, String>, foods: MutableList<OrderFoodsMessage>): Flowable<BaseEntity<OrderCommitEntity>>
        fun commitOrder(map: Map<String, Any>, foods: MutableList<OrderFoodsMessage>): Flowable<BaseEntity<OrderInfoEntity>>
    }

    interface View : BaseView {
        fun confirmOrderSuccess(entity: OrderCommitEntity?)
        fun onOrderCommitSuccess(entity: OrderInfoEntity?)
        fun finishActivity()
    }

    interface Presenter : IBasePresenter<View> {
        fun confirmOrder(params: Map<String, String>, foods: MutableList<OrderFoodsMessage>)
        fun commitOrder(map: Map<String, Any>, foods: MutableList<OrderFoodsMessage>)
    }
}
