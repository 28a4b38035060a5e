/*
 * Merchant message screen in the same MVP fragment setup: it builds its presenter with itself as
 * the view and supplies the layout resource. Loading, error and view setup callbacks are empty, so
 * nothing is shown for progress or failures.
 */
package com.solsavel.ifooddelivery.logic.ui.home.fragment

import android.os.Bundle
import android.view.View
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpFragment
import com.solsavel.ifooddelivery.logic.biz.presenter.MerchantMessagePresenter
import com.solsavel.ifooddelivery.logic.ui.home.contract.MerchantMessageContract

class MerchantMessageFragment : BaseMvpFragment<MerchantMessageContract.View, MerchantMessagePresenter>(), MerchantMessageContract.View {


    override fun createPresenter(): MerchantMessagePresenter {
        return MerchantMessagePresenter(this)
    }

    override fun showLoadingProgress() {

    }

    override fun dismissLoadingProgress() {

    }

    override fun onError(errMsgResId: Int?) {

    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_merchant_message_layout
    }

    /**
     * Nothing is bound here; the layout is shown as inflated.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }
}
