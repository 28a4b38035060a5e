/*
 * Sends the address-list and add calls through the shared address Retrofit API. handleResult runs
 * each request on the io scheduler and delivers it on the main thread. It turns any reply whose
 * code is not the success code into an error, so subscribers get only successful envelopes in
 * onNext.
 */
package com.solsavel.ifooddelivery.location.address.remote

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.location.address.contract.AddressContract
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import io.reactivex.Flowable

class AddressModel : AddressContract.Model {

    override fun addressList(params: Map<String, String>): Flowable<BaseEntity<AddressEntity>> {
        return ApiFactory.addressPageApi.getAddressList(params).compose(RxUtils.handleResult())
    }

    override fun addAddress(params: Map<String, String>): Flowable<BaseEntity<Any>> {
        return ApiFactory.addressPageApi.addressAdd(params).compose(RxUtils.handleResult())
    }
}
