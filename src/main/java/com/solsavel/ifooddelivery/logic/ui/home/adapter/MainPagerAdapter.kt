/*
 * Gives the pager three fragments: 0 is home, 1 is orders, and any other position is me.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for that position, so create()
 * does not run on every swipe.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.solsavel.ifooddelivery.logic.ui.home.fragment.HomeFragment
import com.solsavel.ifooddelivery.logic.ui.me.MeFragment
import com.solsavel.ifooddelivery.logic.ui.order.fragment.OrderFragment

/**
 * The three tabs of the main screen: home, orders, me.
 */
class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> HomeFragment.create()
        1 -> OrderFragment.create()
        else -> MeFragment.create()
    }

    override fun getCount(): Int = 3
}
