/*
 * Serves prebuilt GridViews as pages, capped at pageCount: with pageCount 5 and 3 views the pager
 * shows 3. POSITION_NONE makes each notifyDataSetChanged rebuild every page, so changes to views
 * or pageCount show up.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

/**
 * Pages of menu grids: the first pageCount of views are shown.
 */
class ViewPagerAdapter : PagerAdapter() {
    val views: MutableList<GridView> = ArrayList()
    var pageCount = 0

    override fun getCount(): Int = Math.min(pageCount, views.size)

    override fun isViewFromObject(view: View, any: Any): Boolean = view == any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        // A view that already has a parent is not added again, since ViewGroup.addView would throw
        // for it.
        if (view.parent == null) container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    override fun getItemPosition(any: Any): Int = POSITION_NONE
}
