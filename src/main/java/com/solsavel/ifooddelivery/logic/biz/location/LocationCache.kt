package com.solsavel.ifooddelivery.logic.biz.location

/**
 * The coordinates last chosen in LocationManager, as text; "0" before any is known.
 */
class LocationCache {
    companion object {
        val latitude: String get() = LocationManager.latitude ?: "0"
        val longitude: String get() = LocationManager.longitude ?: "0"
    }
}
