/*
 * Runs a search screen for places that reports the chosen item back to the caller under
 * "map_select_point". One PoiSearch instance does a nearby search around the map point passed in.
 * Each non-empty edit of the keyword field starts a new keyword search. Both kinds of search
 * report to the activity's own listener, which fills PoiSearchAdapter. The adapter's no-data
 * callback toggles the empty-state layout, and its selection callback sets RESULT_OK and finishes.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity.amap

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.poisearch.PoiSearch
import com.solsavel.ifooddelivery.R

internal fun PoiSearchActivity.init() {
    //recycler
    findViewById<RecyclerView>(R.id.recycler_poi_search).apply {
        layoutManager = LinearLayoutManager(this@init)
    }

    val adapter = PoiSearchAdapter()
    // The callback's flag shows the "none" layout when true and hides it with GONE otherwise.
    adapter.setOnNoDataChanged {
        findViewById<LinearLayout>(R.id.ll_data_none).visibility = if (it) View.VISIBLE else View.GONE
    }
    findViewById<RecyclerView>(R.id.recycler_poi_search).apply {
        this.adapter = adapter
    }
    adapter.setOnPoiSelected { item ->
        val intent = Intent()
        intent.putExtra("map_select_point", item)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    val builder = StringBuilder()

    builder.append("070000|050000|120302")

    val query = PoiSearch.Query("", "$builder")
    // Asks for up to 200 results in one page, unlike the 10 used on the map screen.
    query.pageSize = 200
    query.pageNum = 0

    poiSearchBound = PoiSearch(this, query)
    poiSearchBound.setOnPoiSearchListener(this)
    findViewById<TextView>(R.id.tv_btn_cancel).setOnClickListener {
        finish()
    }
    findViewById<EditText>(R.id.et_keyword).addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Clearing the field starts no search, so the list keeps showing the last results.
            if (!s.isNullOrEmpty()) {
                val key = s.toString()
                poiSearchKeyword(key)
            }
        }
    })

    // If the extra is absent, no nearby search runs and the list stays empty until the user types.
    val latLng = intent.getParcelableExtra<LatLng>("map_latlng")
    latLng?.run {
        poiSearchBound(latitude, longitude)
    }
    findViewById<TextView>(R.id.tv_data_none).text = "找不到地址"
}

private fun PoiSearchActivity.poiSearchBound(lat: Double, lng: Double) {
    //设置周边搜索的中心点以及区域
    val searchBound = PoiSearch.SearchBound(LatLonPoint(lat, lng), 1000)//检索半径，单位：米
    poiSearchBound.bound = searchBound
    //进行周边搜索
    poiSearchBound.searchPOIAsyn()
}

private fun PoiSearchActivity.poiSearchKeyword(key: String) {
    // Each call builds a fresh PoiSearch with the keyword, an empty type and the fixed city
    // argument, 200 results per page.
    val query = PoiSearch.Query(key, "", "1853")
    query.pageNum = 0
    query.pageSize = 200

    val poiSearch = PoiSearch(this, query)
    poiSearch.setOnPoiSearchListener(this)
    poiSearch.searchPOIAsyn()
}
