/*
 * Fetches the refund details of one order. The order id is added to
 * CommonParamsUtils.commonParams, and the map is sent through ApiFactory.refundDetailApi. The
 * resulting Flowable is passed through RxUtils.handleResult() before the caller receives it.
 */
package com.solsavel.ifooddelivery.logic.biz.order.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.RefundDetailEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RefundDetailContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Flowable

class RefundDetailModel : RefundDetailContract.Model {

    override fun refundDetailList(order_id: String): Flowable<BaseEntity<RefundDetailEntity>> {
        val params = CommonParamsUtils.commonParams
        // order_id is sent exactly as given, since this method does no blank or format check.
        params[StringKeys.orderIdKey] = order_id
        return ApiFactory.refundDetailApi
                .RefundDetailList(params)
                .compose(RxUtils.handleResult())
    }

}
