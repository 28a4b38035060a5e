/*
 * Extension functions on UserShippingAddressActivity that fill its address list. getNearAddress
 * runs a POI search around LocationManager.lastLocation and adds each hit to the AddressAdapter's
 * list. addCurrentAddress gives the adapter a fresh entry with group_id -1 as its current address.
 * Both public entry points forward to private helpers that cast recycler_address.adapter to
 * AddressAdapter, so the recycler must already hold that adapter type. Both helpers end with
 * notifyDataSetChanged so the view redraws.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.location.poiSearch
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity
import com.solsavel.ifooddelivery.location.address.adapter.AddressAdapter
import kotlinx.android.synthetic.main.activity_user_shipping_address.*

fun UserShippingAddressActivity.getNearAddress() {
    searchNearAddress()
}

fun UserShippingAddressActivity.addCurrentAddress() {
    insertCurrentAddress()
}

private fun UserShippingAddressActivity.insertCurrentAddress() {
    val item = AddressItemEntity()
    // group_id -1 keeps this entry apart from the search results, which are given group_id 1.
    item.group_id  = -1
    (recycler_address.adapter as AddressAdapter).setCurrent(item)
    (recycler_address.adapter as AddressAdapter).addCurrentAddress()
    (recycler_address.adapter as AddressAdapter).notifyDataSetChanged()
}

private fun UserShippingAddressActivity.searchNearAddress() {
    val locationInfo = LocationManager.lastLocation
    Logger.e("location:" + locationInfo)
    // With no last known location, no search is made and the list stays as it is.
    if (locationInfo != null) {
        // An empty keyword and the last location's coordinates are passed, and results come back
        // on the listener below.
        LocationManager.poiSearch(
            this, "", LatLonPoint(
                locationInfo.latitude, locationInfo.longitude
            ),
            object : PoiSearch.OnPoiSearchListener{
                override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

                }

                override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                    // Only result code 1000 with a non-null result is handled, and any other
                    // outcome leaves the list untouched.
                    if (rCode == 1000 && result != null){
                        val pois = result.pois
                        if (pois.size > 0) {

                            // The POIs are mapped to entries with the snippet as note and the
                            // title as building. They are then added after what the list already
                            // holds, so earlier entries are kept rather than replaced.
                            val items: ArrayList<AddressItemEntity> = ArrayList()
                            for (item in pois) {
                                val entity = AddressItemEntity()
                                entity.group_id = 1
                                entity.note =item.getSnippet()
                                entity.building = item.getTitle()
                                entity.lat = item.getLatLonPoint().latitude
                                entity.lng = item.getLatLonPoint().longitude
                                items.add(entity)
                            }
                            (recycler_address.adapter as AddressAdapter).list.addAll(items)
                            recycler_address.adapter.notifyDataSetChanged()

                        }
                    }
                }

            }
        )
    }
}
