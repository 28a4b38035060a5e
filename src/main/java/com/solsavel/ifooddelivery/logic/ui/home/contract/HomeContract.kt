/*
 * Declares the MVP roles for the home screen. Model returns each request as a Flowable of
 * BaseEntity, Presenter methods return nothing, and results come back through View callbacks. Site
 * and merchant results reach View as the unwrapped payload. The address list has its own presenter
 * and view pair, and that view gets the whole BaseEntity.
 */
package com.solsavel.ifooddelivery.logic.ui.home.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.logic.data.home.HomeEntity
import com.solsavel.ifooddelivery.logic.data.home.MerchantListEntity
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import io.reactivex.Flowable

/**
 * 首页: site (adverts, menus, first merchant page), later merchant pages, and the saved addresses.
 */
interface HomeContract {
    interface Model {
        fun site(map: Map<String, String>): Flowable<BaseEntity<HomeEntity>>
        fun merchants(map: Map<String, String>): Flowable<BaseEntity<MerchantListEntity>>
        fun addressList(params: Map<String, String>): Flowable<BaseEntity<AddressEntity>>
    }

    interface Presenter {
        fun site(map: Map<String, String>)
        fun merchants(map: Map<String, String>)
    }

    interface View : BaseView {
        fun onSiteSuccess(entity: HomeEntity?)
        fun onMerchantsSuccess(entity: MerchantListEntity?)
    }

    interface AddressPresenter {
        fun addressList(params: Map<String, String>)
    }

    interface AddressView : BaseView {
        fun onAddressListSuccess(entity: BaseEntity<AddressEntity>?)
    }
}
