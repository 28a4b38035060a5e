package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory

import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RetrofitClient
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.AdvertisingApi

/**
 * Every Retrofit service of the app, created once on RetrofitClient.
 */
object ApiFactory {
    val advertising: AdvertisingApi by lazy { RetrofitClient.instance.create(AdvertisingApi::class.java) }
}
