package com.solsavel.ifooddelivery.application.core.mvp

import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

open class BasePresenter<V : BaseView> constructor(view: V) : IBasePresenter<V> {

    /**
     * Weak reference, so the presenter does not keep the view alive.
     */
    protected var mView: WeakReference<V>? = null

    protected var compositeDisposable: CompositeDisposable? = null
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
        compositeDisposable = CompositeDisposable()
        this.mView = WeakReference<V>(view)
    }

    final override fun isViewAttached(): Boolean {
        // False after detachView, or once the view has been garbage-collected.
        return mView != null && mView!!.get() != null
    }

    final override fun detachView() {
        compositeDisposable?.clear()
        mView?.clear()
        compositeDisposable = null
        mView = null
    }

}
