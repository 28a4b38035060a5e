/*
 * Implements the home screen's data calls by passing caller-built query maps straight to the home
 * page, merchant and address APIs from ApiFactory. No common parameters are added here, so callers
 * must supply everything each request needs. Each method returns the API's Flowable after
 * composing it with RxUtils.handleResult(), and no state is kept between calls.
 */
package com.solsavel.ifooddelivery.logic.biz.home.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.home.HomeEntity
import com.solsavel.ifooddelivery.logic.data.home.MerchantListEntity
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import com.solsavel.ifooddelivery.logic.ui.home.contract.HomeContract
import io.reactivex.Flowable

/**
 * Home页 Model
 */
class HomeModel : HomeContract.Model {

    override fun site(map: Map<String, String>): Flowable<BaseEntity<HomeEntity>> {
        return ApiFactory.homePageApi
                .site(map)
                .compose(RxUtils.handleResult())
    }

    override fun merchants(map: Map<String, String>): Flowable<BaseEntity<MerchantListEntity>> {
        return ApiFactory.merchantApi
                .merchants(map)
                .compose(RxUtils.handleResult())
    }

    override fun addressList(params: Map<String, String>): Flowable<BaseEntity<AddressEntity>> {
        return ApiFactory.addressPageApi.
                getAddressList(params)
                .compose(RxUtils.handleResult())
    }
}
