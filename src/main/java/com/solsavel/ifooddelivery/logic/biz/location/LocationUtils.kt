/*
 * Builds the default client option and adds lifecycle, observer and POI-search helpers to
 * LocationManager. Start and stop act only while the client exists; each null-safe call silently
 * does nothing once destroyLocation has cleared it. POI results reach the caller only through the
 * given listener, asynchronously.
 */
package com.solsavel.ifooddelivery.logic.biz.location

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiSearch

internal fun getDefaultOption(): AMapLocationClientOption {
    return AMapLocationClientOption().apply {
        //设置定位模式
        locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否gps优先
        isGpsFirst = true
        //设置定位间隔
        interval = 5000
        //设置是否返回逆地理地址信息
        isNeedAddress = true
    }
}

fun LocationManager.startLocation() {
    locationClient?.startLocation()
}

fun LocationManager.stopLocation() {
    locationClient?.stopLocation()
}

fun LocationManager.destroyLocation() {
    locationClient?.run {
        onDestroy()
        // Clearing the fields makes later start and stop calls no-ops; init does not run again, so
        // the client is not recreated.
        locationClient = null
        locationOption = null
    }
}

fun LocationManager.addObserver(observer: (AMapLocation?) -> Unit){
    LocationManager.observers.add(observer)
}

fun LocationManager.removeObserver(observer: (AMapLocation?) -> Unit){
    if (observers.contains(observer)){
        observers.remove(observer)
    }
}

// Without a point: keyword search; with a point: category search within 1000 m around it
 fun LocationManager.poiSearch(context: Context, keyword : String, point: LatLonPoint?, listener: PoiSearch.OnPoiSearchListener){
    val query :PoiSearch.Query
    val poiSearch :PoiSearch
     if (point == null) {
         query =PoiSearch.Query(keyword,"","1853")
         poiSearch=PoiSearch(context,query)
     } else {
         query =PoiSearch.Query("","070000|050000|120302")
         poiSearch=PoiSearch(context,query).apply {
             bound =PoiSearch.SearchBound(point,1000)
         }
     }
     query.pageNum =0
     query.pageSize =30
    with(poiSearch){
        setOnPoiSearchListener(listener)
        // Returns at once; results arrive later through the listener's callback.
        searchPOIAsyn()
    }
}
