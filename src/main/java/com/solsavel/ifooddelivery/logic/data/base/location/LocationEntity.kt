/*
 * Plain data holders for a map point and a delivery address. DeliveryAddressEntity nests a
 * MapLocationEntity, which nests a LocationCoordinate, plus a ContactEntity. As data classes they
 * compare by value.
 */
package com.solsavel.ifooddelivery.logic.data.base.location

data class LocationCoordinate(
    val latitude: Double,
    val longitude: Double,
    val poiName: String? = null,
    val cityCode: String? = null,
    val address: String? = null
)

data class MapLocationEntity(val name: String, val coordinate: LocationCoordinate, val address: String)

data class ContactEntity(val name: String, val phone: String)

data class DeliveryAddressEntity(val id: Int, val mapLocation: MapLocationEntity, val contact: ContactEntity, val specificAddress: String) {
    companion object
}
