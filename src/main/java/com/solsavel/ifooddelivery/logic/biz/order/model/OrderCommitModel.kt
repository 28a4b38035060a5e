/*
 * Builds the request body for order confirmation and order commit, sends it through
 * ApiFactory.orderApi and composes RxUtils.handleResult onto the returned Flowable. Both calls
 * share body(), so the two endpoints get the same layout and differ only in the caller's map and
 * the response type.
 */
package com.solsavel.ifooddelivery.logic.biz.order.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.OrderCommitEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsMessage
import com.solsavel.ifooddelivery.logic.data.order.OrderInfoEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderCommitContract
import com.solsavel.ifooddelivery.snpublic.utils.FoodJsonEncoder
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Both calls post one JSON object: the common params, the caller's params and "foods".
 */
class OrderCommitModel : OrderCommitContract.Model {

    /**
     * A Map<String, String> is accepted where body expects Map<String, Any> because Kotlin's Map
     * is covariant in its values.
     */
    override fun confirmOrder(params: Map<String, String>, foods: MutableList<OrderFoodsMessage>): Flowable<BaseEntity<OrderCommitEntity>> =
            ApiFactory.orderApi.orderConfirm(body(params, foods)).compose(RxUtils.handleResult())

    override fun commitOrder(map: Map<String, Any>, foods: MutableList<OrderFoodsMessage>): Flowable<BaseEntity<OrderInfoEntity>> =
            ApiFactory.orderApi.orderCommit(body(map, foods)).compose(RxUtils.handleResult())

    private fun body(params: Map<String, Any>, foods: List<OrderFoodsMessage>): RequestBody {
        val json = JSONObject()
        (CommonParamsUtils.getCommonAnyParams() + params).forEach { (key, value) -> json.put(key, value) }
        // The encoder's JSON text is parsed back into a JSONArray, so "foods" is nested as a real
        // array and not as a quoted string.
        json.put("foods", JSONArray(FoodJsonEncoder.toJson(foods)))
        return RequestBody.create(MediaType.parse("application/json"), json.toString())
    }
}
