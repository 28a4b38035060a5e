/*
 * Pages a home menu list through a ViewPager, eight entries per page. Each page is a new GridView
 * with its own GridViewAdapter, filled with all of mDataList and given the page index, so the grid
 * shows only its slice. Tapping a cell opens SearchFoodActivity with that entry's menu id, search
 * type 0, and LocationManager's latitude and longitude as strings. Pages are keyed by their view,
 * which destroyItem removes.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.home.HomeMenuEntity
import com.solsavel.ifooddelivery.logic.ui.home.activity.SearchFoodActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import java.util.ArrayList

class HomeMenuViewPagerAdapter: PagerAdapter() {

    var mDataList: MutableList<HomeMenuEntity> = ArrayList()

    private val itemCount = 8

    override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        var size = mDataList.size

        if (size == 0) return 0

        // For example, 20 entries give 20 / 8 + 1 = 3 pages, and 16 give exactly 2.
        return when {
            size % itemCount == 0 -> size / itemCount
            else -> size / itemCount + 1
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = View.inflate(container.context, R.layout.layout_gridview, null)

        var gridView: GridView? = null

        when (view) {
            is GridView -> gridView = view
        }

        val localAdapter = GridViewAdapter(container.context, position, itemCount)
        localAdapter.curIndex = position
        localAdapter.mList?.clear()
        // The page adapter gets the whole list rather than a slice because it computes its own
        // offsets from curIndex.
        localAdapter.mList?.addAll(mDataList)
        localAdapter.notifyDataSetChanged()
        gridView?.adapter = localAdapter

        if (gridView == null || gridView.parent == null) {
            container.addView(gridView)
        }

        gridView?.onItemClickListener = object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(container.context, SearchFoodActivity::class.java)

                intent.putExtra(
                        StringKeys.accessor.getMenuIdKey(),
                        mDataList[id.toInt()].menu_id
                )

                intent.putExtra(
                        StringKeys.accessor.getSearchFoodTypeKey(),
                        0
                )

                intent.putExtra(StringKeys.accessor.getLatKey(), LocationManager.latitude.toString())
                intent.putExtra(StringKeys.accessor.getLngKey(), LocationManager.longitude.toString())

                container.context.startActivity(intent)
            }

        }

        gridView?.let { return it }

        return container
    }

    override fun getItemPosition(`object`: Any?): Int {
        // Makes the pager rebuild every page after notifyDataSetChanged, so pages pick up a
        // changed mDataList.
        return PagerAdapter.POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
        if (`object` is View) {
            container?.removeView(`object`)
        }
    }
}
