/*
 * Hands out one Retrofit service per API interface, each created from RetrofitClient.instance the
 * first time its property is read and reused after that. Kotlin's default lazy is synchronized, so
 * two threads reading a property for the first time still get a single instance. The rating,
 * refund and order-detail accessors add no service of their own: they forward to allOrderApi, so
 * all four names share one OrderListApi.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory

import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RetrofitClient
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.AddressPageApi
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.OrderApi
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.OrderListApi
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.RefundDetailApi
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.AdvertisingApi
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.RedPacketApi
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.UserApi
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.MerchantApi
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.HomePageApi
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api.SearchApi

/**
 * Every Retrofit service of the app, created once on RetrofitClient.
 */
object ApiFactory {
    val advertising: AdvertisingApi by lazy { RetrofitClient.instance.create(AdvertisingApi::class.java) }
    val addressPageApi: AddressPageApi by lazy { RetrofitClient.instance.create(AddressPageApi::class.java) }
    val userApi: UserApi by lazy { RetrofitClient.instance.create(UserApi::class.java) }
    val redPacketApi: RedPacketApi by lazy { RetrofitClient.instance.create(RedPacketApi::class.java) }
    val merchantApi: MerchantApi by lazy { RetrofitClient.instance.create(MerchantApi::class.java) }
    val homePageApi: HomePageApi by lazy { RetrofitClient.instance.create(HomePageApi::class.java) }
    val searchApi: SearchApi by lazy { RetrofitClient.instance.create(SearchApi::class.java) }
    val allOrderApi: OrderListApi by lazy { RetrofitClient.instance.create(OrderListApi::class.java) }
    /**
     * These are plain getters, not lazy delegates, so reading any of the three only reads
     * allOrderApi. The first read of any of them creates the shared OrderListApi.
     */
    val ratingOrderApi get() = allOrderApi
    val refundOrderApi get() = allOrderApi
    val orderDetailApi get() = allOrderApi
    val orderApi: OrderApi by lazy { RetrofitClient.instance.create(OrderApi::class.java) }
    val refundDetailApi: RefundDetailApi by lazy { RetrofitClient.instance.create(RefundDetailApi::class.java) }
}
