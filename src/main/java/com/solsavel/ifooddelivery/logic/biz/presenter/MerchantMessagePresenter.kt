/*
 * Binds a MerchantMessageContract view to BasePresenter and defines no requests of its own.
 */
package com.solsavel.ifooddelivery.logic.biz.presenter

import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.ui.home.contract.MerchantMessageContract

class MerchantMessagePresenter(val view: MerchantMessageContract.View) :
    BasePresenter<MerchantMessageContract.View>(view) {
}
