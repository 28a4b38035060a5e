/*
 * Gives an activity a presenter from createPresenter when it is created, and detaches that
 * presenter when the activity is destroyed.
 */
package com.solsavel.ifooddelivery.application.core.mvp

import android.os.Bundle
import com.solsavel.ifooddelivery.application.core.base.BaseActivity

abstract class BaseMvpActivity<V : BaseView, T : IBasePresenter<V>> : BaseActivity() {
    protected var presenter: T? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so anything run from the base class's onCreate can already
        // use the presenter.
        presenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    abstract fun createPresenter(): T

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }
}
