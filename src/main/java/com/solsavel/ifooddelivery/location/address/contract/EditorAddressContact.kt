/*
 * MVP contract for editing and deleting a saved address by id. There is a success callback for
 * each action, and neither action returns data to the view.
 */
package com.solsavel.ifooddelivery.location.address.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import io.reactivex.Flowable

/**
 * 编辑、删除收货地址
 */
interface EditorAddressContact {
    interface View : BaseView {
        fun updateSuccess()
        fun deleteSuccess()
    }

    interface Presenter : IBasePresenter<View> {
        fun deleteAddress(id: String)
        /**
         * Every field but id is nullable; id is the only value the signature requires.
         */
        fun updateAddress(id: String, note: String?, building: String?, floors: String?, lng: String?, lat: String?, contact: String?, tel: String?, areaId: String?)
    }

    interface Model {
        fun deleteAddress(id: String): Flowable<BaseEntity<Any>>
        fun updateAddress(id: String, note: String?, building: String?, floors: String?, lng: String?, lat: String?, contact: String?, tel: String?, areaId: String?): Flowable<BaseEntity<Any>>
    }
}
