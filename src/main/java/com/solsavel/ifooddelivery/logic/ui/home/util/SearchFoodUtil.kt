/*
 * Runs a food search with parameters supplied by the caller and hands the result to a
 * SearchContract.View. It keeps its own CompositeDisposable in the companion object, separate from
 * the one in PostSearchHistory. searchFood recreates it after onDestroy has set it to null.
 */
package com.solsavel.ifooddelivery.logic.ui.home.util

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.home.SearchResultEntity
import com.solsavel.ifooddelivery.logic.ui.home.contract.SearchContract
import io.reactivex.disposables.CompositeDisposable

class SearchFoodUtil {


    companion object {
        var compositeDisposable: CompositeDisposable? = CompositeDisposable()


        fun searchFood(params: Map<String, String>, view: SearchContract.View) {


            if (null == compositeDisposable)
                compositeDisposable = CompositeDisposable()

            val flowable = ApiFactory.searchApi
                .searchResultList(params)
                .compose(RxUtils.handleResult())

            flowable.subscribeWith(object : RxSubUtils<BaseEntity<SearchResultEntity>>(compositeDisposable) {

                // On success the loading dialog is dismissed before the result data is handed to
                // searchSuccess.
                override fun doOnNext(t: BaseEntity<SearchResultEntity>) {
                    Logger.e("SearchFood Success")
                    view.loadingDialogDisMiss()
                    view.searchSuccess(t.data)
                }

                // Errors reach the view only as a message resource id.
                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    Logger.e("SearchFood ERROR")
                    view.onError(throwable.msgResId)
                }
            })
        }


        /**
         * Clears pending subscriptions in the shared disposable and sets it to null. The next
         * searchFood call creates a fresh one.
         */
        fun onDestroy() {
            SearchFoodUtil.compositeDisposable?.clear()
            SearchFoodUtil.compositeDisposable = null
        }


    }
}
