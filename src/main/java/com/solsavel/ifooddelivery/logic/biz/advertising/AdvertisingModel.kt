/*
 * Fetches the advertising data for the presenter. It builds the common request parameters, passes
 * them to the advertising API obtained from ApiFactory, and runs the resulting Flowable through
 * RxUtils.handleResult. The composed stream is then returned for the caller to subscribe to.
 */
package com.solsavel.ifooddelivery.logic.biz.advertising

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.advertising.AdvertisingEntity
import com.solsavel.ifooddelivery.logic.ui.advertising.AdvertisingContact
import io.reactivex.Flowable

class AdvertisingModel : AdvertisingContact.Model {

    override fun advertising(): Flowable<BaseEntity<AdvertisingEntity>> {
        val params = CommonParamsUtils.getCommonParams()
        return ApiFactory.advertising
            .getAdvertisingList(params)
            .compose(RxUtils.handleResult())
    }

}
