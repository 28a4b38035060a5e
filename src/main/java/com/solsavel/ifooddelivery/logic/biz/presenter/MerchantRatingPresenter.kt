/*
 * Binds a MerchantRatingContract view to BasePresenter and defines no requests of its own.
 */
package com.solsavel.ifooddelivery.logic.biz.presenter

import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.ui.home.contract.MerchantRatingContract

class MerchantRatingPresenter(val view: MerchantRatingContract.View) :
    BasePresenter<MerchantRatingContract.View>(view) {
}
