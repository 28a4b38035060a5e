/*
 * Declares the MVP roles for fetching merchant data: the Model returns a Flowable of BaseEntity
 * wrapping MerchantEntity, the Presenter takes the same arguments, and the View receives the
 * result.
 */
package com.solsavel.ifooddelivery.logic.ui.home.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.logic.data.home.MerchantEntity

import io.reactivex.Flowable

interface MerchantContract {
    interface Model {
        /**
         * Only merchants_id is non-null; the language and coordinates may be passed as null.
         */
        fun merchantList(lang_id: String?,lng: String?,lat: String?,merchants_id: String): Flowable<BaseEntity<MerchantEntity>>
    }
    interface Presenter {
        fun merchantList(lang_id: String?,lng: String?,lat: String?,merchants_id: String)
    }
    interface View : BaseView {
        fun merchantListSuccess(merchantEntity: MerchantEntity?)
    }
}
