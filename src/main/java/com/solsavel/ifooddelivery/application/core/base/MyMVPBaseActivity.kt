/*
 * Template for MVP screens. onCreate creates the presenter, runs the parent setup, sets the
 * layout, then calls initViews, initListener and initData in that order. onDestroy detaches the
 * view from the presenter.
 */
package com.solsavel.ifooddelivery.application.core.base

import android.os.Bundle
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter

abstract class MyMVPBaseActivity<V : BaseView, T : IBasePresenter<V>> : BaseActivity() {

    protected var presenter: T? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so presenter is already set when the parent's setup runs.
        presenter = createPresenter()
        super.onCreate(savedInstanceState)
        setContentView(initLayoutId())
        initViews()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    abstract fun createPresenter(): T
    abstract fun initLayoutId(): Int
    abstract fun initViews()
    abstract fun initListener()
    open fun initData() {

    }
}
