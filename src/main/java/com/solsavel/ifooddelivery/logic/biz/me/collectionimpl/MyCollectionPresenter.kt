/*
 * Drives the paged "my collection" screen. onRefresh and onLoadMore both funnel into
 * collectionList, which builds the request map, subscribes to MyCollectionModel, and updates the
 * view when the result arrives. The view's page field is the shared paging cursor. A refresh
 * resets it to 1, each successful response sets it to the requested page plus one, and load-more
 * reads it back. Every view call goes through viewReference?.get(), so it is skipped whenever that
 * yields null.
 */
package com.solsavel.ifooddelivery.logic.biz.me.collectionimpl

import android.view.View
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.me.collection.MyCollectionEntity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.me.collection.MyCollectionContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys

/**
 * 我的收藏 - Presenter实现类
 */
class MyCollectionPresenter : BasePresenter<MyCollectionContract.View>, MyCollectionContract.Presenter{
    /**
     * Resets the cursor before requesting page 1, so the success handler moves it to 2 and the
     * next load-more asks for page 2.
     */
    override fun onRefresh() {
        if (isViewAttached()) {
            viewReference?.get()?.page = 1
            collectionList(1, null, false)
        }
    }

    override fun onLoadMore() {
        if (isViewAttached()) {
            // Falls back to page 1 if the view reference yields nothing.
            var page = 1
            viewReference?.get()?.let {
                page = it.page
            }
            collectionList(page, null, true)
        }
    }

    /**
     * One model instance per presenter; it holds no state of its own.
     */
    val model: MyCollectionModel = MyCollectionModel()

    constructor(view: MyCollectionContract.View) : super(view)


    /**
     * isLoadMore picks which indicator to stop and whether existing items are kept or cleared
     * first.
     */
    override fun collectionList(page: Int, addressId: String?, isLoadMore: Boolean) {
        if (isViewAttached()) {
            // Starts from the shared common parameters, then adds paging, location, address and
            // language keys on top.
            val map = CommonParamsUtils.getCommonParams()
            map.put(StringKeys.accessor.pageKey, page.toString())
            map.put(StringKeys.accessor.pageSizeKey, CommonParamsUtils.PAGE_SIZE.toString())
            val latString = LocationManager.latitude
            val lngString = LocationManager.longitude
            // Latitude and longitude are sent only when LocationManager has a value, so a request
            // without location is still made.
            if (latString != null)
                map[StringKeys.accessor.latKey] = latString
            if (lngString != null)
                map[StringKeys.accessor.lngKey] = lngString
            addressId?.let {
                map[StringKeys.accessor.addressIdKey] = it
            }
            map[StringKeys.accessor.langIdKey] = UserSession.getLanguageId()
            // The subscription is added to compositeDisposable so it can be disposed together with
            // the presenter's other requests.
            compositeDisposable?.add(model.collectionList(map)
                    .subscribeWith(object : RxSubUtils<BaseEntity<MyCollectionEntity>>(compositeDisposable) {
                        override fun doOnNext(it: BaseEntity<MyCollectionEntity>) {
                            if (isLoadMore) {
                                //加载更多
                                viewReference?.get()?.setLoadingMore(false)
                            } else {
                                //下拉刷新
                                viewReference?.get()?.setRefreshing(false)
                                // Only a refresh clears the adapter; load-more appends the new
                                // page after the items already shown.
                                viewReference?.get()?.adapterClear()
                            }

                            val list = it.data?.list
                            if (list != null && list.size != 0) {
                                // A page shorter than PAGE_SIZE is treated as the last one, so
                                // load-more is turned off. A full page leaves it on.
                                if (list.size < CommonParamsUtils.PAGE_SIZE) {
                                    viewReference?.get()?.setNoDataVisibility(View.GONE)
                                    viewReference?.get()?.setLoadMoreEnabled(false)
                                    viewReference?.get()?.adapterAddAll(list)
                                } else {
                                    viewReference?.get()?.setNoDataVisibility(View.GONE)
                                    viewReference?.get()?.setLoadMoreEnabled(true)
                                    viewReference?.get()?.adapterAddAll(list)
                                }
                            } else {
                                // An empty page ends paging. The no-data view appears only on
                                // refresh, because a load-more past the end still has earlier
                                // items on screen.
                                viewReference?.get()?.setLoadMoreEnabled(false)
                                if (!isLoadMore) {
                                    viewReference?.get()?.setNoDataVisibility(View.VISIBLE)
                                }
                            }
                            viewReference?.get()?.adapterNotifyDataChanged()
                            // Advances the cursor even after an empty page; the earlier line has
                            // already disabled load-more in that case.
                            viewReference?.get()?.page = page + 1
                        }

                        // The cursor is left unchanged on error, so a retry requests the same page
                        // again.
                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            if (isLoadMore) {
                                //加载更多
                                viewReference?.get()?.setLoadingMore(false)
                            } else {
                                //下拉刷新
                                viewReference?.get()?.setRefreshing(false)
                            }
                            viewReference?.get()?.onError(throwable.msgResId)
                        }
                    }))

        }
    }

}
