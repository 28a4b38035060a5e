package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subscribers.DisposableSubscriber

/**
 * Subscriber of a request: failures reach doOnError mapped by ExceptionHandle; once finished it
 * leaves the composite it was added to.
 */
abstract class RxSubUtils<T>(private val compositeDisposable: CompositeDisposable?) : DisposableSubscriber<T>() {

    abstract fun doOnNext(t: T)

    open fun doOnError(e: ExceptionHandle.ResponseThrowable) {
    }

    /** A hook that subscribers may call from doOnNext with a successful reply. */
    open fun onNextEntity(t: T) {
    }

    override fun onNext(t: T) {
        doOnNext(t)
    }

    override fun onError(e: Throwable) {
        compositeDisposable?.remove(this)
        doOnError(ExceptionHandle.handleException(e, (e as? ExceptionHandle.ServerException)?.code))
    }

    override fun onComplete() {
        compositeDisposable?.remove(this)
    }
}
