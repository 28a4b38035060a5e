/*
 * Shows a map where the user picks a point, either by tapping the map or by returning a chosen
 * PoiItem from another screen under request code 1002. A tap moves the camera and calls
 * poiSearchBound, and the first POI in the answer is checked against MACAU_CITY_CODE. If it
 * differs, a toast is shown, the camera moves to DEFAULT_LAT/DEFAULT_LNG and that point is
 * searched instead. If it matches, its title and snippet go to updateLocation. Each lifecycle
 * callback is forwarded to map_view after the matching super call.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity.amap

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity
import com.solsavel.ifooddelivery.logic.biz.map.marker.PoiMarkerManager
import com.solsavel.ifooddelivery.snpublic.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : BaseActivity(), AMap.OnMapClickListener, PoiSearch.OnPoiSearchListener {
    lateinit var poiSearch: PoiSearch
    lateinit var markOptions: MarkerOptions
    val MACAU_CITY_CODE:String = "1853"
    val DEFAULT_LAT:Double = 22.20569392030273 //澳門 的经纬度
    val DEFAULT_LNG:Double = 113.55675890491001
    internal var currentLatLng: LatLng? = null
    internal var isMapTouchMove:Boolean = false

    //地图使用起始点
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        // map_view gets the saved bundle before init() runs.
        map_view.onCreate(savedInstanceState)
        init()
    }

    //POI 搜索结果
    override fun onPoiItemSearched(poiItem: PoiItem?, resultCode: Int) {

    }

    //poi搜索
    override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
        // Any result code other than 1000 is ignored, and so is an empty POI list.
        if (resultCode == 1000) {
            if (result != null && result.pois.isNotEmpty()) {
                val poiItem = result.pois[0]
                // Only the first POI decides whether the point counts as inside the allowed city.
                if (poiItem.cityCode != MACAU_CITY_CODE ){
                    ToastUtil.instance.showToastResId(this,R.string.out_of_macau)
                    val latLng = LatLng(DEFAULT_LAT,DEFAULT_LNG)
                    changeCamera(latLng)
                    // Searching at the default point sends a fresh result back into this method.
                    poiSearchBound(latLng.latitude,latLng.longitude)
                }else {
                    val title = poiItem.title
                    val snippet = poiItem.snippet
                    updateLocation(title,snippet)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            isMapTouchMove = false
            val mapSelect = data.getParcelableExtra<PoiItem>("map_select_point")
            currentLatLng = LatLng(mapSelect.latLonPoint.latitude,mapSelect.latLonPoint.longitude)
            // The map is cleared so only the returned point shows. A one-item list lets
            // PoiMarkerManager draw its marker and fit the camera to it.
            map_view.map.clear()
            val list:MutableList<PoiItem> = ArrayList()
            list.add(mapSelect)
            val manager:PoiMarkerManager = PoiMarkerManager(map_view.map, list)
            manager.removeMarkers()
            manager.addMarkers()
            manager.moveCameraToBounds()
            val title = mapSelect.title
            val adress = mapSelect.snippet
            updateLocation(title,adress)

        }
    }


    override fun onMapClick(point: LatLng) {
        isMapTouchMove = false
        // The current zoom is reused, so a tap only recenters the map and keeps the zoom level.
        var zoom  = map_view.map.cameraPosition.zoom
        changeCamera(point,zoom)
        poiSearchBound(point.latitude,point.longitude)

    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }


    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        map_view.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
    }
}
