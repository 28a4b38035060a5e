/*
 * Backs a three-page tabbed order screen. getItem creates the fragment for each position,
 * getPageTitle supplies its title, and getTabView wraps that title in a custom tab view. Positions
 * 0 to 2 must line up across these methods and pageCount.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.order.fragment.AllOrderFragmentProvider
import com.solsavel.ifooddelivery.logic.ui.order.fragment.RatingFragment
import com.solsavel.ifooddelivery.logic.ui.order.fragment.RefundFragment
import com.solsavel.ifooddelivery.logic.ui.order.view.TabItemCustomView

/**
 *@desc   订单列表TabAdapter
 **/
class OrderTabAdapter(val context: Context, fragmentManager: FragmentManager?) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Must equal the number of branches in getItem, which throws for any other position.
     */
    private val pageCount = 3

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> AllOrderFragmentProvider.newInstance()
        1 -> RatingFragment.create()
        2 -> RefundFragment.create()
        else -> throw RuntimeException("No such position")
    }

    override fun getCount() = pageCount
    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> context.getString(R.string.tab_title_all_order)
        1 -> context.getString(R.string.tab_title_rating)
        2 -> context.getString(R.string.tab_title_refund)
        else -> ""
    }

    //自定义TabItemView
    fun getTabView(position: Int): TabItemCustomView {
        val view = TabItemCustomView(context)
        val title = getPageTitle(position)
        // The title comes from getPageTitle, so a position beyond 2 gives an empty title instead
        // of throwing.
        view.entity.title = title //设置标题状态
        view.entity.state = 0
        return view
    }
}
