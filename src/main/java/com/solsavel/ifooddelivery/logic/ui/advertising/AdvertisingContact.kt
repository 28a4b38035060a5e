/*
 * Defines the MVP contract for loading advertising. The Model supplies a Flowable of a wrapped
 * AdvertisingEntity, the Presenter starts the load, and the View gets a possibly null entity.
 */
package com.solsavel.ifooddelivery.logic.ui.advertising

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.logic.data.advertising.AdvertisingEntity
import io.reactivex.Flowable

interface AdvertisingContact {

    interface Model {
        fun advertising(): Flowable<BaseEntity<AdvertisingEntity>>
    }

    interface Presenter {
        fun advertising()
    }

    interface View : BaseView {
        fun advertisingSuccess(advertisingEntity: AdvertisingEntity?)
    }

}
