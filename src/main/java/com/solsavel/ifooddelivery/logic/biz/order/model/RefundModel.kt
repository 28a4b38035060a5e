/*
 * Lists refund orders page by page and deletes a refund order, sending both requests through
 * ApiFactory.refundOrderApi. Each method adds its keys to CommonParamsUtils.commonParams and
 * returns the API Flowable after RxUtils.handleResult(). The list method builds the same
 * parameters as RatingModel, but it uses the refund API and does not log them.
 */
package com.solsavel.ifooddelivery.logic.biz.order.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.OrderListEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RefundContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Flowable

class RefundModel : RefundContract.Model {

    /**
     * 退款订单列表
     */
    override fun refundOrderList(page: Int, page_size: Int, is_commented: Int?, is_refund: Int?): Flowable<BaseEntity<OrderListEntity>> {
        val params = CommonParamsUtils.commonParams
        // Page numbers are sent as strings, so page 3 with page_size 20 gives "3" and "20".
        params[StringKeys.pageKey] = "$page"
        params[StringKeys.pageSizeKey] = "$page_size"
        // Null filters are skipped instead of being sent as empty values.
        is_commented?.let { params[StringKeys.isCommentedKey] = "$it" }
        is_refund?.let { params[StringKeys.isRefundKey] = "$it" }
        return ApiFactory.refundOrderApi
                .orderList(params)
                .compose(RxUtils.handleResult())
    }

    /**
     * 删除退款订单
     */
    override fun deleteOrder(order_id: String): Flowable<BaseEntity<Any>> {
        val params = CommonParamsUtils.commonParams
        params[StringKeys.orderIdKey] = order_id
        return ApiFactory.refundOrderApi
                .deleteOrder(params)
                .compose(RxUtils.handleResult())
    }

}
