/*
 * Sends the address editor's delete and update requests. Each method starts from
 * CommonParamsUtils.getCommonParams(), adds its own fields, calls the matching addressPageApi
 * endpoint and composes the Flowable with RxUtils.handleResult(). No state is kept between calls.
 */
package com.solsavel.ifooddelivery.location.address.remote

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.location.address.contract.EditorAddressContact
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import io.reactivex.Flowable

class EditorAddressRemote : EditorAddressContact.Model {
    override fun deleteAddress(id: String): Flowable<BaseEntity<Any>> {
        val params = CommonParamsUtils.getCommonParams()
        params["id"] = id
        return ApiFactory.addressPageApi.addressDelete(params).compose(RxUtils.handleResult())
    }

    /**
     * Only id is required. Each other field is added only when it is non-null, so a null argument
     * leaves that key out of the request. For example, updateAddress("7", "home", null, ..., null)
     * sends the common params plus id and note.
     */
    override fun updateAddress(id: String, note: String?, building: String?, floors: String?, lng: String?, lat: String?, contact: String?, tel: String?, areaId: String?): Flowable<BaseEntity<Any>> {
        val params = CommonParamsUtils.getCommonParams()
        params["id"] = id

        if (null != note)
            params["note"] = note

        if (null != building)
            params["building"] = building
        if (null != floors)
            params["floors"] = floors
        if (null != lng)
            params["lng"] = lng
        if (null != lat)
            params["lat"] = lat
        if (null != contact)
            params["contact"] = contact
        if (null != tel)
            params["tel"] = tel
        if (null != areaId)
            // areaId goes out under the key area_id, while every other key matches its parameter
            // name.
            params["area_id"] = areaId

        return ApiFactory.addressPageApi.addressUpdate(params).compose(RxUtils.handleResult())
    }

}
