/*
 * Builds request parameters for listing orders awaiting a rating and for deleting one, and sends
 * them through ApiFactory.ratingOrderApi. Each method starts from CommonParamsUtils.commonParams
 * and adds its own keys. It returns the API's Flowable passed through RxUtils.handleResult(), and
 * subscribing is left to the caller.
 */
package com.solsavel.ifooddelivery.logic.biz.order.model

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.OrderListEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RatingContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Flowable

class RatingModel : RatingContract.Model {

    /**
     * 待评价订单列表
     */
    override fun ratingOrderList(page: Int, page_size: Int, is_commented: Int?, is_refund: Int?): Flowable<BaseEntity<OrderListEntity>> {
        val params = CommonParamsUtils.commonParams
        // Page values are sent as strings, so page 1 with page_size 10 becomes "1" and "10".
        params[StringKeys.pageKey] = "$page"
        params[StringKeys.pageSizeKey] = "$page_size"
        // Optional filters are added only when non-null: is_commented = 0 is sent as "0", while
        // null leaves the key out of the request.
        is_commented?.let { params[StringKeys.isCommentedKey] = "$it" }
        is_refund?.let { params[StringKeys.isRefundKey] = "$it" }
        // Logs the whole parameter map at error level, including the common entries.
        Logger.e("params:$params")
        return ApiFactory.ratingOrderApi
                .orderList(params)
                .compose(RxUtils.handleResult())
    }

    /**
     * 删除(取消)待评价订单
     */
    override fun deleteOrder(order_id: String): Flowable<BaseEntity<Any>> {
        val params = CommonParamsUtils.commonParams
        params[StringKeys.orderIdKey] = order_id
        return ApiFactory.ratingOrderApi
                .deleteOrder(params)
                .compose(RxUtils.handleResult())
    }

}
