/*
 * Fetches the user's collection list by handing the query map to ApiFactory.userApi.collectionList
 * and passing the resulting Flowable through RxUtils.handleResult() before returning it.
 */
package com.solsavel.ifooddelivery.logic.biz.me.collectionimpl

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.me.collection.MyCollectionEntity
import com.solsavel.ifooddelivery.logic.ui.me.collection.MyCollectionContract
import io.reactivex.Flowable

/**
 * 我的收藏 - Model实现类
 */
class MyCollectionModel : MyCollectionContract.Model{
    /**
     * 收藏列表加载
     */
    override fun collectionList(map: Map<String, String>): Flowable<BaseEntity<MyCollectionEntity>> {
        // The map goes to the API call unchanged, so the caller must already hold every query
        // parameter, paging and location included.
        return ApiFactory.userApi
                .collectionList(map).compose(RxUtils.handleResult())
    }

}
