/*
 * MVP contract for the address list and the add form. Each view gets one success callback, and
 * each presenter takes a parameter map and is bound to its view type. The Model turns the same
 * maps into Flowable replies wrapped in BaseEntity.
 */
package com.solsavel.ifooddelivery.location.address.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import io.reactivex.Flowable

/**
 * 收货地址列表与新增
 */
interface AddressContract {
    interface AddressListView : BaseView {
        fun onAddressListSuccess(entity: BaseEntity<AddressEntity>)
    }

    interface AddView : BaseView {
        fun onAddressAddSuccess()
    }

    interface AddressListPresenter : IBasePresenter<AddressListView> {
        fun addressList(params: Map<String, String>)
    }

    interface AddressAddPresenter : IBasePresenter<AddView> {
        fun addAddress(params: Map<String, String>)
    }

    interface Model {
        fun addressList(params: Map<String, String>): Flowable<BaseEntity<AddressEntity>>
        /**
         * Add returns an untyped body, and the view's success callback takes no data.
         */
        fun addAddress(params: Map<String, String>): Flowable<BaseEntity<Any>>
    }
}
