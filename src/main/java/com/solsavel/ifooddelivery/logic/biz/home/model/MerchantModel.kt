/*
 * Fetches one merchant's detail. It starts from the shared common parameter map, adds the optional
 * language and coordinate values, and passes the map with the merchant id to the merchant API. The
 * resulting Flowable is composed with RxUtils.handleResult().
 */
package com.solsavel.ifooddelivery.logic.biz.home.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.home.MerchantEntity
import com.solsavel.ifooddelivery.logic.ui.home.contract.MerchantContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Flowable

/**
 * 商铺详情页 Model
 */
class MerchantModel : MerchantContract.Model {

    override fun merchantList(lang_id: String?, lng: String?, lat: String?, merchants_id: String): Flowable<BaseEntity<MerchantEntity>> {
        val param= CommonParamsUtils.getCommonParams()
        // Null arguments are skipped, not sent as empty strings; for example, lang_id "en" with
        // lng and lat both null adds only the language key to the common parameters.
        if (lang_id != null) {
            param.put(StringKeys.langIdKey, lang_id)
        }
        if (lng != null) {
            param.put(StringKeys.lngKey, lng)
        }
        if (lat != null) {
            param.put(StringKeys.latKey, lat)
        }
        return ApiFactory.merchantApi
                .merchantDetail(merchants_id,param)
                .compose(RxUtils.handleResult())
    }

}
