/*
 * Contract for attaching, checking and detaching a view. V is only taken in and never returned.
 */
package com.solsavel.ifooddelivery.application.core.mvp

interface IBasePresenter<in V : BaseView> {
    fun attachView(view : V)
    fun isViewAttached() : Boolean
    fun detachView()
}
