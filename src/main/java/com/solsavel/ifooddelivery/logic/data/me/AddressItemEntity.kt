package com.solsavel.ifooddelivery.logic.data.me

import java.io.Serializable

/**
 * A delivery address: saved (from the address API), a map/POI pick, or a history row.
 * building is the place name, note its street address; group_id on the shipping-address
 * screen: -1 current location, 0 saved, 1 nearby place.
 */
class AddressItemEntity : Serializable {
    var address_id: String? = null
    var building: String? = null
    var floors: String? = null
    var contact: String? = null
    var tel: String? = null
    var note: String? = null
    var lat: Double? = null
    var lng: Double? = null
    var area_id: String? = null
    var createtime: String? = null
    var default: String? = null
    var cust_id: String? = null
    var state: String? = null
    var tid: String? = null
    var poi_id: String? = null
    var group_id: Int = 0
}
