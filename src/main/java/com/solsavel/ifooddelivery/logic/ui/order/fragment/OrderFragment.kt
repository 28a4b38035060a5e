/*
 * Shows the order screens as ViewPager tabs and reacts to EventBus events. It registers in
 * onCreateView and unregisters in onDestroyView, so events are received only while its views
 * exist. Tab 1 gets a custom view from the adapter, and OrderFragmentEvent updates its rate count.
 * OrderCommitEvent switches to tab 0.
 */
package com.solsavel.ifooddelivery.logic.ui.order.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseFragment
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderCommitEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderFragmentEvent
import com.solsavel.ifooddelivery.logic.ui.order.adapter.OrderTabAdapter
import com.solsavel.ifooddelivery.logic.ui.order.view.TabItemCustomView

import kotlinx.android.synthetic.main.fragment_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return inflater?.inflate(R.layout.fragment_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Keeps up to two pages on each side of the current one alive instead of rebuilding them.
        order_view_pager.offscreenPageLimit = 2
        order_view_pager.adapter = OrderTabAdapter(context, childFragmentManager)
        order_tab.setupWithViewPager(order_view_pager)

        // Must come after setupWithViewPager, which creates the tabs from the adapter; a custom
        // view set earlier would be lost.
        order_tab.getTabAt(1)?.customView = (order_view_pager.adapter as OrderTabAdapter).getTabView(1)

        // Marks the starting tab's custom view selected so it is drawn selected from the first
        // frame.
        order_tab.getTabAt(order_tab.selectedTabPosition)?.customView?.isSelected = true

    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }



    /**
     * Delivered on the main thread because it changes views; a null count becomes 0 before the tab
     * view redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRatedCount(event: OrderFragmentEvent) {
        (order_tab.getTabAt(1)?.customView as TabItemCustomView).entity.setRateCount(event.count?:0)
        (order_tab.getTabAt(1)?.customView as TabItemCustomView).updateViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderCommit(event: OrderCommitEvent) {
        order_tab.getTabAt(0)?.select()
    }

    companion object Factory {
        fun create(): OrderFragment = OrderFragment()
    }
}
