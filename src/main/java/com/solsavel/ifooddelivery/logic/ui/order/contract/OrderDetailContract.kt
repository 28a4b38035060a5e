/*
 * MVP contract for the detail screen of one order. The model returns BaseEntity-wrapped Flowables
 * for the detail, three status actions and a red-packet share. The view has one success callback
 * for each of these calls. The presenter takes nullable ids and, for flows that need one, an
 * Activity, such as calling the merchant or service, refund, cancel, confirm and rating.
 */
package com.solsavel.ifooddelivery.logic.ui.order.contract

import android.app.Activity
import android.content.Context
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.order.OrderDetailEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderRedPacketEntity
import io.reactivex.Flowable

/**
 * One order with its actions.
 */
interface OrderDetailContract {

    interface Model {
        fun orderDetail(lang_id: String?, order_id: String): Flowable<BaseEntity<OrderDetailEntity>>
        fun cancelOrder(order_id: String): Flowable<BaseEntity<Any>>
        fun confirmReceiptOrder(order_id: String): Flowable<BaseEntity<Any>>
        fun reminderOrder(order_id: String): Flowable<BaseEntity<Any>>
        fun shareRedPacket(order_id: String): Flowable<BaseEntity<OrderRedPacketEntity>>
    }

    interface View : BaseView {
        /**
         * Receives the whole BaseEntity wrapper, unlike the other callbacks, which get the
         * unwrapped entity or nothing.
         */
        fun orderDetailSuccess(order: BaseEntity<OrderDetailEntity>)
        fun reminderOrderSuccess()
        fun cancelOrderSuccess()
        fun confirmReceiptOrderSuccess()
        fun shareRedPacketSuccess(redPacketData: OrderRedPacketEntity?)
    }

    interface Presenter : IBasePresenter<View> {
        fun orderDetail(userId: String?, orderId: String?)
        /**
         * Both the input and the result are nullable, and a Context is needed for formatting.
         */
        fun formatTime(context: Context, time: String?): String?
        fun callMerchant(activity: Activity, title: String, tel: String?)
        fun callService(activity: Activity, title: String, tel: String?)
        fun shareRedPacket(orderId: String?)
        /**
         * isPaid is passed in so the presenter can treat paid and unpaid orders differently.
         */
        fun refund(activity: Activity, orderId: String?, isPaid: Boolean)
        fun showMore(activity: Activity, order: OrderDetailEntity?)
        fun cancelOrder(activity: Activity, orderId: String?)
        fun confirmReceipt(activity: Activity, orderId: String?)
        fun reminderOrder(orderId: String?)
        /**
         * The store's name and thumbnail and the order's foods are handed over as arguments, not
         * loaded by the presenter.
         */
        fun rateOrder(activity: Activity, orderId: String?, storeName: String, storeThumb: String?, foods: MutableList<OrderFoodsEntity>)
        /**
         * The total is a String, the same type as the refund total extra that RefundMoneyActivity
         * formats.
         */
        fun refundMoney(activity: Activity, orderId: String?, total: String)
    }
}
