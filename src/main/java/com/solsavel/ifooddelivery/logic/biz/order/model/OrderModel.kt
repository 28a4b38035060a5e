/*
 * Backs the order list screen through ApiFactory.allOrderApi with a paged list request plus the
 * per-order reminder, cancel, confirm-receipt and delete actions. Each method fills the map from
 * CommonParamsUtils.commonParams with string values, calls one endpoint and composes the result
 * with RxUtils.handleResult(). The actions send just the order id and return an untyped
 * BaseEntity<Any>.
 */
package com.solsavel.ifooddelivery.logic.biz.order.model

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.OrderListEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Flowable

class OrderModel : OrderContract.Model {
    /**
     * Page and page size are sent as decimal strings, while the two optional filters are added
     * only when non-null, so a null filter leaves its key out instead of sending an empty value.
     * For example, orderList(1, 10, null, 0) puts page "1", page size "10" and refund "0" into the
     * map, and no comment key.
     */
    override fun orderList(page: Int, page_size: Int, is_commented: Int?, is_refund: Int?): Flowable<BaseEntity<OrderListEntity>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.pageKey] = page.toString()
        commonParams[StringKeys.accessor.pageSizeKey] = page_size.toString()
        if (is_commented != null) commonParams.put(StringKeys.accessor.isCommentedKey, is_commented.toString())
        if (is_refund != null) commonParams.put(StringKeys.accessor.isRefundKey, is_refund.toString())
        // Logs the full parameter map, filters included, at error level.
        Logger.e("" + commonParams)
        return ApiFactory.allOrderApi.orderList(commonParams)
                .compose(RxUtils.handleResult())
    }

    override fun reminder(order_id: String): Flowable<BaseEntity<Any>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        return ApiFactory.allOrderApi.reminder(commonParams)
                .compose(RxUtils.handleResult())
    }

    override fun cancelOrder(order_id: String): Flowable<BaseEntity<Any>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        return ApiFactory.allOrderApi.cancelOrder(commonParams)
                .compose(RxUtils.handleResult())
    }

    override fun confirmReceipt(order_id: String): Flowable<BaseEntity<Any>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        return ApiFactory.allOrderApi.confirmReceipt(commonParams)
                .compose(RxUtils.handleResult())
    }

    override fun deleteOrder(order_id: String): Flowable<BaseEntity<Any>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        return ApiFactory.allOrderApi.deleteOrder(commonParams)
                .compose(RxUtils.handleResult())
    }

}
