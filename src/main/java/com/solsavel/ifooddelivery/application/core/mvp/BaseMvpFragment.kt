/*
 * Base for fragments with a presenter. The presenter is created before the superclass onCreate and
 * the layout is inflated from initLayoutId. Once the view exists, initView, initListener and
 * initData run in that order, and on destroy the presenter is detached.
 */
package com.solsavel.ifooddelivery.application.core.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solsavel.ifooddelivery.application.core.base.BaseFragment

abstract class BaseMvpFragment<V : BaseView, T : IBasePresenter<V>> : BaseFragment() {
    protected var presenter: T? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Creating the presenter before super.onCreate means it already exists when the base
        // class's onCreate code runs.
        presenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(initLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    abstract fun createPresenter(): T
    abstract fun initLayoutId(): Int
    abstract fun initView(view: View?, savedInstanceState: Bundle?)
    open fun initListener() {
    }

    open fun initData() {
    }
}
