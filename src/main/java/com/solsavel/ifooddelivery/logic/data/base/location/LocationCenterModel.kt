/*
 * Extension functions compare delivery-location values field by field and build a
 * DeliveryAddressEntity from a string-keyed map. The equal functions return false at the first
 * differing field. mappingFrom reads eight keys through the getInt, getString and getDouble map
 * helpers, then nests a coordinate inside a map location and combines it with a contact and the
 * floors string into one address.
 */
package com.solsavel.ifooddelivery.logic.data.base.location

import com.solsavel.ifooddelivery.snpublic.extensions.getDouble
import com.solsavel.ifooddelivery.snpublic.extensions.getInt
import com.solsavel.ifooddelivery.snpublic.extensions.getString

/**
 * Latitude is checked before longitude, and each is compared for exact equality, so 1.0 and
 * 1.0000001 count as different.
 */
fun LocationCoordinate.equal(another: LocationCoordinate): Boolean {
    if (this.latitude != another.latitude) {
        return false
    }
    if (this.longitude != another.longitude) {
        return false
    }
    return true
}

// Returns null when any of the required fields is missing from the map
fun DeliveryAddressEntity.Companion.mappingFrom(map: Map<String, Any>): DeliveryAddressEntity? {
    val id = map.getInt("address_id")
    val contact = map.getString("contact")
    val phone = map.getString("tel")
    val lat = map.getDouble("lat")
    val lng = map.getDouble("lng")
    val note = map.getString("note")
    val building = map.getString("building")
    val floors = map.getString("floors")

    // One null among the eight values drops the whole entry, so a map without "floors" yields null
    // even when the coordinates are valid.
    if (id == null || contact == null || phone == null || lat == null || lng == null || note == null || building == null || floors == null) {
        return null
    } else {
        // The coordinate is built first because it nests inside the map location, which then goes
        // with the contact into the address.
        val newCoordinate = LocationCoordinate(lat, lng)
        val newMapLocation = MapLocationEntity(building, newCoordinate, note)
        val newContact = ContactEntity(contact, phone)
        val deliveryAddress = DeliveryAddressEntity(id, newMapLocation, newContact, floors)
        return deliveryAddress
    }
}

/**
 * The nested mapLocation and contact are compared with their own equals through !=, not with the
 * equal extensions in this file.
 */
fun DeliveryAddressEntity.equal(another: DeliveryAddressEntity): Boolean {
    if (this.id != another.id) {
        return false
    }
    if (this.mapLocation != another.mapLocation) {
        return false
    }
    if (this.contact != another.contact) {
        return false
    }
    if (this.specificAddress != another.specificAddress) {
        return false
    }
    return true
}

fun ContactEntity.equal(another: ContactEntity): Boolean {
    if (this.name != another.name) {
        return false
    }
    if (this.phone != another.phone) {
        return false
    }
    return true
}

fun MapLocationEntity.equal(another: MapLocationEntity): Boolean {
    if (this.name != another.name) {
        return false
    }
    if (this.address != another.address) {
        return false
    }
    if (this.coordinate != another.coordinate) {
        return false
    }
    return true
}
