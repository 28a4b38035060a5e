/*
 * Submits a refund application for an order and withdraws one, both through ApiFactory.orderApi.
 * Each call fills CommonParamsUtils.commonParams with the order id and the remark. It then returns
 * the orderApi Flowable composed with RxUtils.handleResult() for the caller to subscribe to.
 */
package com.solsavel.ifooddelivery.logic.biz.order.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.FoodEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RefundMoneyContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Flowable

class RefundMoneyModel : RefundMoneyContract.Model {

    /**
     * 申请退款
     */
    override fun commitRefund(order_id: String, type: String?, foods: List<FoodEntity>?, remark: String): Flowable<BaseEntity<Any>> {
        val params = CommonParamsUtils.commonParams
        params[StringKeys.orderIdKey] = order_id
        params[StringKeys.typeKey] = "1"
        params[StringKeys.foodsKey] = ""
        // remark is a non-null parameter, so this key is set on every refund request.
        params[StringKeys.remarkKey] = remark
        return ApiFactory.orderApi
                .orderRefund(params)
                .compose(RxUtils.handleResult())
    }

    /**
     * 取消申请退款
     */
    override fun cancelApply(order_id: String, remark: String): Flowable<BaseEntity<Any>> {
        val params = CommonParamsUtils.commonParams
        params[StringKeys.orderIdKey] = order_id
        // Cancelling sends only the order id and the remark on top of the common parameters, with
        // no type or foods keys.
        params[StringKeys.remarkKey] = remark
        return ApiFactory.orderApi
                .orderCancelApply(params)
                .compose(RxUtils.handleResult())
    }

}
