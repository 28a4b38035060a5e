/*
 * Holds a weak reference to its view and a CompositeDisposable for the network calls it runs for
 * that view. The constructor attaches the view. The request method checks that the view is
 * attached, shows loading, subscribes to the call, adds the subscription to the shared disposable
 * and sends the result or the error back to the view. After detachView clears pending
 * subscriptions and drops both references, isViewAttached returns false and request does nothing.
 */
package com.solsavel.ifooddelivery.application.core.mvp

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

open class BasePresenter<V : BaseView> constructor(view: V) : IBasePresenter<V> {

    protected var mView: WeakReference<V>? = null

    protected var compositeDisposable: CompositeDisposable? = null
        /**
         * The JVM getter is renamed because the default name would clash with
         * getCompositeDisposable below, which has the same JVM signature.
         */
        @JvmName("compositeDisposableField") get

    protected val viewReference: WeakReference<V>?
        get() = mView

    protected val mCompositeDisposable: CompositeDisposable?
        get() = compositeDisposable

    protected fun getWeakView() = mView

    protected fun getCompositeDisposable() = compositeDisposable

    init {
        attachView(view)
    }

    final override fun attachView(view: V) {
        // Each attach starts a fresh container, because detachView leaves it null.
        compositeDisposable = CompositeDisposable()
        this.mView = WeakReference<V>(view)
    }

    final override fun isViewAttached(): Boolean {
        return mView != null && mView!!.get() != null
    }

    /**
     * Shows the loading dialog while call runs; the answer goes to onSuccess, an error to the view.
     */
    protected fun <T> request(call: Flowable<BaseEntity<T>>, onSuccess: (BaseEntity<T>) -> Unit) {
        // A detached presenter neither shows loading nor starts the call.
        if (!isViewAttached()) return
        mView?.get()?.showLoadingProgress()
        compositeDisposable?.add(call.subscribeWith(object : RxSubUtils<BaseEntity<T>>(compositeDisposable) {
            override fun doOnNext(t: BaseEntity<T>) {
                mView?.get()?.dismissLoadingProgress()
                onSuccess(t)
            }

            override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                mView?.get()?.dismissLoadingProgress()
                mView?.get()?.onError(e.msgResId)
            }
        }))
    }

    final override fun detachView() {
        compositeDisposable?.clear()
        mView?.clear()
        compositeDisposable = null
        mView = null
    }

}
