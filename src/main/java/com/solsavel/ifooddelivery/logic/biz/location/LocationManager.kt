/*
 * One shared AMap location client that, on first access, is created with the default option and
 * itself as listener, caches the last successful fix and passes every callback to registered
 * observers. Start, stop, destroy and observer registration are extension functions in
 * LocationUtils; after destroyLocation the client stays null, so starting again does nothing.
 */
package com.solsavel.ifooddelivery.logic.biz.location

import android.annotation.SuppressLint
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.solsavel.ifooddelivery.logic.data.base.location.LocationCoordinate
import com.solsavel.ifooddelivery.snpublic.utils.ContextUtils

object LocationManager :AMapLocationListener  {

    /**
     * Updated only by callbacks with errorCode 0, so it keeps the last good fix after failures.
     */
    internal var lastLocation: LocationCoordinate? = null

    /**
     * init sets both to "0"; onLocationChanged never writes them.
     */
    var longitude: String? = null
    var latitude: String? = null

    @SuppressLint("StaticFieldLeak")
    internal var locationClient: AMapLocationClient? = null
    internal var locationOption: AMapLocationClientOption? = null

    internal val observers: MutableList<((AMapLocation?) -> Unit)> = mutableListOf()
    internal var selectAddress: String? = null
    init {
        longitude = "0"
        latitude = "0"
        locationClient = AMapLocationClient(ContextUtils.getContext())
        locationOption = getDefaultOption()
        locationClient?.setLocationOption(locationOption)
        locationClient?.setLocationListener(this)
    }


    override fun onLocationChanged(location: AMapLocation?) {
        location?.run {
            if (errorCode==0) {
                lastLocation = LocationCoordinate(
                    latitude,
                    longitude,
                    poiName,
                    cityCode,
                    address
                )
            }
        }
        // Observers get every callback, including null or failed locations, and must check it
        // themselves. A copy is walked, so an observer may remove itself.
        observers.toList().forEach {
            it.invoke(location)
        }
    }
}
