/*
 * Uploads the search history list to the server and reports the outcome to a SearchContract.View.
 * All calls share one CompositeDisposable held in the companion object. onDestroy clears it and
 * sets it to null, and the next addHistory builds a new one, so calls made after onDestroy still
 * work.
 */
package com.solsavel.ifooddelivery.logic.ui.home.util

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.home.HistoryEntity
import com.solsavel.ifooddelivery.logic.ui.home.contract.SearchContract
import com.solsavel.ifooddelivery.snpublic.utils.FoodJsonEncoder
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONArray

class PostSearchHistory {
    companion object {

        var compositeDisposable: CompositeDisposable? = CompositeDisposable()

        fun addHistory(historyList: MutableList<HistoryEntity>, view: SearchContract.View) {

            if (null == compositeDisposable)
                compositeDisposable = CompositeDisposable()

            // The list is serialized with FoodJsonEncoder and parsed into a JSONArray, then sent
            // with the common request parameters.
            val params = CommonParamsUtils.getCommonParams()
            //构造成json
            val HistoryEntityList = JSONArray(FoodJsonEncoder.toJson(historyList))

            val flowable = ApiFactory.searchApi
                .historyAdd(params, HistoryEntityList)
                .compose(RxUtils.handleResult())

            // Success calls view.addHistorySuccess. Failure passes the error's message resource id
            // to view.addHistoryError.
            flowable.subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {

                override fun doOnNext(t: BaseEntity<Any>) {
                    Logger.e("PostSearchHistory Success")
                    view.addHistorySuccess()
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    Logger.e("PostSearchHistory ERROR")
                    view.addHistoryError(throwable.msgResId)
                }
            })
        }


        /**
         * Clears every subscription in the shared disposable and sets it to null. addHistory
         * recreates it on demand.
         */
        fun onDestroy() {
            compositeDisposable?.clear()
            compositeDisposable = null
        }


    }
}
