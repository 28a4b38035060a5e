/*
 * Supplies the search screen's network calls for history, popular terms, areas, cuisines,
 * discounts, clearing and adding history, search results and addresses, all through ApiFactory's
 * search and address APIs. Most methods start from CommonParamsUtils.getCommonParams(), while
 * search and addressList send the caller's map unchanged. Every returned Flowable is composed with
 * RxUtils.handleResult(), and the class keeps no state between calls.
 */
package com.solsavel.ifooddelivery.logic.biz.home.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.home.AreaItemEntity
import com.solsavel.ifooddelivery.logic.data.home.CuisineItemEntity
import com.solsavel.ifooddelivery.logic.data.home.DiscountItemEntity
import com.solsavel.ifooddelivery.logic.data.home.HistoryEntity
import com.solsavel.ifooddelivery.logic.data.home.PopularEntity
import com.solsavel.ifooddelivery.logic.data.home.SearchResultEntity
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import com.solsavel.ifooddelivery.logic.ui.home.contract.SearchContract
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.snpublic.utils.FoodJsonEncoder
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Flowable
import org.json.JSONArray

/**
 * 首页搜索 Model
 */
class SearchModel : SearchContract.Model {

    override fun historyList(): Flowable<BaseEntity<List<HistoryEntity>>> {
        val param = CommonParamsUtils.getCommonParams()
        return ApiFactory.searchApi
                .historyList(param)
                .compose(RxUtils.handleResult())
    }

    override fun popularList(lang_id: String): Flowable<BaseEntity<List<PopularEntity>>> {
        val param = CommonParamsUtils.getCommonParams()
        // The language key is filled from UserSession.language at the moment of the call; areaList
        // and cookingStyleList build their parameters the same way.
        param.put(StringKeys.langIdKey, UserSession.language)
        return ApiFactory.searchApi
                .popularList(param)
                .compose(RxUtils.handleResult())
    }

    override fun areaList(lang_id: String): Flowable<BaseEntity<List<AreaItemEntity>>> {
        val param = CommonParamsUtils.getCommonParams()
        param.put(StringKeys.langIdKey, UserSession.language)
        return ApiFactory.searchApi
                .areaList(param)
                .compose(RxUtils.handleResult())
    }

    override fun cookingStyleList(lang_id: String): Flowable<BaseEntity<List<CuisineItemEntity>>> {
        val param = CommonParamsUtils.getCommonParams()
        param.put(StringKeys.langIdKey, UserSession.language)
        return ApiFactory.searchApi
                .cuisinesList(param)
                .compose(RxUtils.handleResult())
    }

    override fun discountList(): Flowable<BaseEntity<List<DiscountItemEntity>>> {
        val param = CommonParamsUtils.getCommonParams()
        return ApiFactory.searchApi
                .discountList(param)
                .compose(RxUtils.handleResult())
    }

    override fun historyClear(): Flowable<BaseEntity<Any>> {
        val param = CommonParamsUtils.getCommonParams()
        return ApiFactory.searchApi
                .historyClearList(param)
                .compose(RxUtils.handleResult())
    }

    /**
     * The caller's map is used as given, so any common parameters must already be in it.
     */
    override fun search(params: Map<String, String>): Flowable<BaseEntity<SearchResultEntity>> {
        return ApiFactory.searchApi
                .searchResultList(params)
                .compose(RxUtils.handleResult())
    }

    override fun addHistory(historyList: List<HistoryEntity>): Flowable<BaseEntity<Any>> {
        val param = CommonParamsUtils.getCommonParams()
        // The list is serialized to a JSON string and parsed back into an org.json JSONArray,
        // which is sent alongside the common parameters. If the string is not a JSON array, the
        // JSONArray constructor throws JSONException here, before any Flowable exists, so the
        // caller gets the exception directly instead of an error signal.
        var jsonArray = JSONArray(FoodJsonEncoder.toJson(historyList))
        return ApiFactory.searchApi
                .historyAdd(param,jsonArray)
                .compose(RxUtils.handleResult())
    }

    /**
     * Same address request as HomeModel.addressList, with the caller's map passed unchanged.
     */
    override fun addressList(params: Map<String, String>): Flowable<BaseEntity<AddressEntity>> {
        return ApiFactory.addressPageApi.
                getAddressList(params)
                .compose(RxUtils.handleResult())
    }
}
