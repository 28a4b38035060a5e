package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.constant.ResponseConst
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {

    /**
     * Requests run on the io scheduler and answer on the main thread; a reply whose code is not
     * SUCCESS_CODE becomes a ResponseException carrying that code.
     */
    fun <T> handleResult(): FlowableTransformer<BaseEntity<T>, BaseEntity<T>> = FlowableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { if (it.code == ResponseConst.SUCCESS_CODE) it else throw ResponseException(it.code) }
    }
}
