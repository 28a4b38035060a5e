/*
 * Declares empty MVP Model, Presenter and View roles; the View inherits only BaseView's members.
 */
package com.solsavel.ifooddelivery.logic.ui.home.contract

import com.solsavel.ifooddelivery.application.core.mvp.BaseView

interface MerchantMessageContract {
    interface Model {

    }
    interface Presenter {

    }
    interface View : BaseView {

    }
}
