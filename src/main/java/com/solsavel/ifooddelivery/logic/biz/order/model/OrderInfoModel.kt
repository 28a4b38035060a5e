/*
 * Fetches an order's info and its payment status through ApiFactory.orderApi. Both methods put the
 * order id into the map from CommonParamsUtils.commonParams and compose the call with
 * RxUtils.handleResult(), differing only in endpoint and response entity.
 */
package com.solsavel.ifooddelivery.logic.biz.order.model

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.OrderInfoEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderPayStatusEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Flowable

class OrderInfoModel : OrderContract.OrderInfoModel {

    override fun orderInfo(order_id: String): Flowable<BaseEntity<OrderInfoEntity>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        // Writes the whole parameter map, order id included, to the log at error level before the
        // request is built.
        Logger.e("" + commonParams)
        return ApiFactory.orderApi.orderInfo(commonParams)
                .compose(RxUtils.handleResult())
    }

    override fun orderPayStatus(order_id: String): Flowable<BaseEntity<OrderPayStatusEntity>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        return ApiFactory.orderApi.orderPaymentResult(commonParams)
                .compose(RxUtils.handleResult())
    }
}
