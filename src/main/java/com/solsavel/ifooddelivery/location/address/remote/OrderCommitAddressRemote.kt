/*
 * Builds the requests for order confirmation and for adding or deleting an address on that screen,
 * each returning a Flowable composed with RxUtils.handleResult(). Order confirmation is sent as a
 * JSON body, while the address calls send parameter maps. Nothing is held between calls.
 */
package com.solsavel.ifooddelivery.location.address.remote

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.location.address.contract.OrderCommitAddressContact
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.OrderCommitEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsMessage
import com.solsavel.ifooddelivery.snpublic.utils.FoodJsonEncoder
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class OrderCommitAddressRemote : OrderCommitAddressContact.Model {

    /**
     * Copies every params entry into a JSONObject and then writes the foods under "foods", so a
     * caller key named foods is overwritten. The body is posted to orderConfirm as
     * application/json.
     */
    override fun addressList(params: Map<String, String>, foods: List<OrderFoodsMessage>): Flowable<BaseEntity<OrderCommitEntity>> {
        val jsonObject = JSONObject()
        for (key in params.keys) {
            jsonObject.put(key, params[key])
        }

        // The encoder's output is parsed into a JSONArray so that foods nests as an array rather
        // than as a quoted string.
        jsonObject.put("foods", JSONArray(FoodJsonEncoder.JsonSerializer.toJson(foods)))

        Logger.e(jsonObject.toString())
        val requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
        return ApiFactory.orderApi.orderConfirm(requestBody).compose(RxUtils.handleResult())

    }


    override fun addAddress(params: Map<String, String>): Flowable<BaseEntity<Any>> {
        // Unlike deleteAddress, this sends the caller's map as given, without merging in
        // getCommonParams().
        return ApiFactory.addressPageApi.addressAdd(params).compose(RxUtils.handleResult())
    }

    override fun deleteAddress(id: String): Flowable<BaseEntity<Any>> {
        val params = CommonParamsUtils.getCommonParams()

        params["id"] = id
        return ApiFactory.addressPageApi.addressDelete(params).compose(RxUtils.handleResult())
    }


}
