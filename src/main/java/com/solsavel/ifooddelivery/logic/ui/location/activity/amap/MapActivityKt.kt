/*
 * Lets the user pick an address on an AMap map and returns it to the caller. init picks the
 * starting point from the edit extras, the last known location or the defaults, moves the camera
 * there and wires the buttons. Each camera move ends in addMarkerInScreenCenter, which stores the
 * pinned point in currentLatLng. The commit button reads that point back. The shared poiSearch
 * runs nearby searches whose results go to the activity's own OnPoiSearchListener.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity.amap

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiSearch
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.solsavel.ifooddelivery.snpublic.localized
import com.tbruyelle.rxpermissions2.RxPermissions

internal fun MapActivity.init() {
    // The 0.5/0.5 anchor centres the pin icon on its coordinate; addMarkerInScreenCenter reuses
    // these same options for every marker it adds.
    markOptions = MarkerOptions()
            .anchor(0.5f, 0.5f)
            .icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.red_pin)
            )

    val builder = StringBuilder()

    builder.append("070000|050000|120302")

    // The query has an empty keyword and filters only by the type string, returning the first page
    // (pageNum 0) of at most 10 results.
    val query = PoiSearch.Query("", "$builder")
    query.pageSize = 10
    query.pageNum = 0

    // This is the one shared search object. poiSearchBound only swaps its bound, so it must exist
    // before the first poiSearchBound call below.
    poiSearch = PoiSearch(this, query)
    poiSearch.setOnPoiSearchListener(this)

    if (intent.getBooleanExtra(StringKeys.accessor.isAddressEditKey, false)) {
        val lat = intent.getStringExtra(StringKeys.accessor.latKey)
        val lng = intent.getStringExtra(StringKeys.accessor.lngKey)
        val building = intent.getStringExtra(StringKeys.accessor.buildingKey)
        val note = intent.getStringExtra(StringKeys.accessor.noteKey)
        // Edit mode restores a pin only when all four extras are non-empty. For example, a saved
        // address with a blank note falls back to the default centre plus a fresh nearby search.
        if (building.isNullOrEmpty() || note.isNullOrEmpty() || lat.isNullOrEmpty() || lng.isNullOrEmpty()) {
            val latLng = LatLng(DEFAULT_LAT, DEFAULT_LNG)
            changeCamera(latLng)
            poiSearchBound(latLng.latitude, latLng.longitude)
        } else {
            // Restores the saved point at zoom 20 and shows the saved texts directly, with no
            // nearby search.
            changeCamera(latLng = LatLng(lat.toDouble(), lng.toDouble()),level = 20f)
            updateLocation(building,note)
        }
    }else{
        val userLocation = LocationManager.lastLocation
        // Each coordinate falls back on its own, so a null lastLocation gives the default pair.
        val latLng = LatLng(userLocation?.latitude ?: DEFAULT_LAT, userLocation?.longitude
                ?: DEFAULT_LNG)
        changeCamera(latLng)
        poiSearchBound(latLng.latitude, latLng.longitude)
    }
    findViewById<LinearLayout>(R.id.ll_btn_back).setOnClickListener {
        finish()
    }

    findViewById<MapView>(R.id.map_view).map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
        override fun onCameraChange(position: CameraPosition?) {
        }

        override fun onCameraChangeFinish(position: CameraPosition) {
            // The first finished camera change with the flag false only sets it, with no
            // re-centering or search. A later finish re-centers on the target and searches around
            // it, clearing the flag so the finish of that re-centering only sets it again.
            if (isMapTouchMove) {
                //如果是拖动
                // 设置当前地图显示为当前位置
                isMapTouchMove = false
                changeCamera(position.target, findViewById<MapView>(R.id.map_view).map.cameraPosition.zoom)
                poiSearchBound(position.target.latitude, position.target.longitude)
            } else {
                isMapTouchMove = true
            }
        }
    })
    findViewById<MapView>(R.id.map_view).map.setOnMapClickListener(this)
    findViewById<ImageView>(R.id.iv_btn_location_center).setOnClickListener {
        // The subscriber gets true only if all three permissions are granted. Success only moves
        // the camera and starts no search here.
        RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS).subscribe {
            if (it) {
                val lastLocation = LocationManager.lastLocation
                val latLng = LatLng(lastLocation?.latitude ?: DEFAULT_LAT, lastLocation?.longitude
                        ?: DEFAULT_LNG)
                changeCamera(latLng)
            } else {
                CustomToast.show(this@init, String.localized("定位失敗，缺少使用定位服務的權限", "定位失败，缺少使用定位服务的权限"), R.drawable.ic_fork).showCenter()
            }
        }
    }

    findViewById<LinearLayout>(R.id.ll_btn_map_search).setOnClickListener {
        // currentLatLng is null until a camera animation has finished. In that case the extra is
        // null and the search screen skips its nearby search.
        val intent = Intent(this@init, PoiSearchActivity::class.java).apply {
            putExtra("map_latlng", currentLatLng)
        }
        startActivityForResult(intent, 1002)
    }

    findViewById<LinearLayout>(R.id.ll_location_info).setOnClickListener {
        val intent = Intent(this@init, PoiSearchActivity::class.java).apply {
            putExtra("map_latlng", currentLatLng)
        }
        startActivityForResult(intent, 1002)
    }

    findViewById<Button>(R.id.btn_commit).setOnClickListener {
        // lat and lng stay null if no marker has been placed yet. Building and note are whatever
        // text the two views show at this moment.
        val location = AddressItemEntity()
        location.lat = currentLatLng?.latitude
        location.lng = currentLatLng?.longitude
        location.building = findViewById<TextView>(R.id.tv_location_title).text.toString()
        location.note = findViewById<TextView>(R.id.tv_location_address).text.toString()
        val intent = Intent()
        intent.putExtra("map_select_address", location)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}

/**
 * Records center as the committed point and clears every overlay, so only one marker remains. It
 * then converts the coordinate to screen pixels and places the new marker at that pixel spot.
 */
private fun MapActivity.addMarkerInScreenCenter(center: LatLng) {
    currentLatLng = center
    findViewById<MapView>(R.id.map_view).map.clear()
    // 获取屏幕位置
    val screenPosition = findViewById<MapView>(R.id.map_view).map.projection
            .toScreenLocation(center)

    findViewById<MapView>(R.id.map_view).map
            .addMarker(markOptions)
            .setPositionByPixels(screenPosition.x, screenPosition.y)
}

/**
 * 移动至特定位置
 */
internal fun MapActivity.changeCamera(latLng: LatLng, level: Float = 16f) {
    Logger.e("" + latLng)
    // The CameraPosition arguments are target, zoom, tilt 0 and bearing 30.
    val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, level, 0F, 30F))
    // The animation runs for 100 ms. If it is cancelled, no marker is placed and currentLatLng
    // keeps its old value.
    findViewById<MapView>(R.id.map_view).map.animateCamera(cameraUpdate, 100, object : AMap.CancelableCallback {
        override fun onFinish() {
            // 移动成功后改变地图上的 marker 位置
            findViewById<MapView>(R.id.map_view).postDelayed({
                addMarkerInScreenCenter(latLng)
            }, 100)
        }

        override fun onCancel() {
        }

    })
}

/**
 * 查询周围信息
 */
internal fun MapActivity.poiSearchBound(lat: Double, lng: Double) {
    //设置周边搜索的中心点以及区域
    val searchBound = PoiSearch.SearchBound(LatLonPoint(lat, lng), 1000)//检索半径，单位：米
    // Only the bound changes between calls and the type query stays the same. Each search covers a
    // 1000 m circle around the given point.
    poiSearch.bound = searchBound
    //进行周边搜索
    poiSearch.searchPOIAsyn()
}

internal fun MapActivity.updateLocation(title: String, address: String) {
    findViewById<TextView>(R.id.tv_location_title).text = title
    findViewById<TextView>(R.id.tv_location_address).text = address
}
