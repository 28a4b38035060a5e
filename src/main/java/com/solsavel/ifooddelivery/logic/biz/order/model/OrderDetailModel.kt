/*
 * Builds the order-detail screen's network requests: each method takes the map from
 * CommonParamsUtils.commonParams, adds its own keys, calls one endpoint on
 * ApiFactory.orderDetailApi and returns the Flowable after composing it with
 * RxUtils.handleResult(). The cancel, confirm-receipt, reminder and red-packet methods send the
 * order id inside the map, while orderDetail passes it as a separate argument. Nothing here
 * subscribes, so the request is sent only when a caller subscribes to the returned Flowable.
 */
package com.solsavel.ifooddelivery.logic.biz.order.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.OrderDetailEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderRedPacketEntity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderDetailContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Flowable

class OrderDetailModel : OrderDetailContract.Model {

    /**
     * Only the language key is added to the map here; order_id travels as its own argument to the
     * orderDetail endpoint, so the map carries no order id for this call.
     */
    override fun orderDetail(lang_id: String?, order_id: String): Flowable<BaseEntity<OrderDetailEntity>> {
        val commonParams = CommonParamsUtils.commonParams
        // the language id is taken from the current session, not from lang_id
        commonParams[StringKeys.accessor.langIdKey] = UserSession.langId
        return ApiFactory.orderDetailApi.orderDetail(order_id, commonParams)
                .compose(RxUtils.handleResult())
    }

    override fun cancelOrder(order_id: String): Flowable<BaseEntity<Any>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        return ApiFactory.orderDetailApi.cancelOrder(commonParams)
                .compose(RxUtils.handleResult())
    }

    override fun confirmReceiptOrder(order_id: String): Flowable<BaseEntity<Any>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        return ApiFactory.orderDetailApi.confirmReceipt(commonParams)
                .compose(RxUtils.handleResult())
    }

    override fun reminderOrder(order_id: String): Flowable<BaseEntity<Any>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        return ApiFactory.orderDetailApi.reminder(commonParams)
                .compose(RxUtils.handleResult())
    }

    /**
     * Built the same way as cancel, confirm-receipt and reminder, but the response body is typed
     * as OrderRedPacketEntity instead of Any, so callers can read the returned payload.
     */
    override fun shareRedPacket(order_id: String): Flowable<BaseEntity<OrderRedPacketEntity>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        return ApiFactory.orderDetailApi.shareRedPacket(commonParams)
                .compose(RxUtils.handleResult())
    }
}
