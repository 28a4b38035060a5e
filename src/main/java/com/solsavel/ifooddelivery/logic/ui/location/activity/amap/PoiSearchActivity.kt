/*
 * Lists POIs for a search in recycler_poi_search. onPoiSearched clears the PoiSearchAdapter's list
 * on every callback. It refills the list only when the code is 1000 and pois is non-empty, so a
 * failed or empty search leaves an empty list rather than old hits.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity.amap

import android.os.Bundle
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_poi_search.*

class PoiSearchActivity : BaseActivity(), PoiSearch.OnPoiSearchListener {


    lateinit var poiSearchBound: PoiSearch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi_search)
        init()
    }
    override fun onPoiItemSearched(poiItem: PoiItem?, resultCode: Int) {

    }

    //poi 地理位置
    override fun onPoiSearched(result: PoiResult?, resultCode: Int) {
        if ( resultCode == 1000 && result != null) {
            (recycler_poi_search.adapter as PoiSearchAdapter).list.clear()
            if (result != null &&!result.pois.isEmpty()) {
                    (recycler_poi_search.adapter as PoiSearchAdapter).list?.addAll(result.pois)
            }
            // notifyDataSetChanged runs in both branches, so the recycler redraws even when the
            // list was only cleared.
            recycler_poi_search.adapter.notifyDataSetChanged()
        }else{
            (recycler_poi_search.adapter as PoiSearchAdapter).list.clear()
            recycler_poi_search.adapter.notifyDataSetChanged()
        }
    }
}
