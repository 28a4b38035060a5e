/*
 * MVP contract for the address step of checkout: listing addresses together with the cart, adding
 * one and deleting one, each with its own view callback.
 */
package com.solsavel.ifooddelivery.location.address.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.order.OrderCommitEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsMessage
import io.reactivex.Flowable

/**
 * 订单提交页的收货地址: list (from order confirm), add, delete
 */
interface OrderCommitAddressContact {
    interface View : BaseView {
        /**
         * The list arrives as the order-confirm entity, which the view receives as nullable.
         */
        fun onAddressListSuccess(entity: OrderCommitEntity?)
        fun onAddressAddSuccess()
        fun deleteSuccess()
    }

    interface Presenter : IBasePresenter<View> {
        /**
         * The presenter takes the cart as a MutableList while the Model accepts a read-only List,
         * so the presenter can pass it on unchanged.
         */
        fun addressList(params: Map<String, String>, foods: MutableList<OrderFoodsMessage>)
        fun addAddress(params: Map<String, String>)
        fun deleteAddress(id: String)
    }

    interface Model {
        fun addressList(params: Map<String, String>, foods: List<OrderFoodsMessage>): Flowable<BaseEntity<OrderCommitEntity>>
        fun addAddress(params: Map<String, String>): Flowable<BaseEntity<Any>>
        fun deleteAddress(id: String): Flowable<BaseEntity<Any>>
    }
}
