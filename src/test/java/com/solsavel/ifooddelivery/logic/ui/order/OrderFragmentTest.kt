/*
 * Opens the Orders tab of MainActivity and checks its All, rating and refund child fragments
 * against the server's orders. It then pages All and deletes a row. Fifty copies of order 1003 are
 * put in front of the server's list so that All needs a second page, which holds the 4 remaining
 * rows.
 */
package com.solsavel.ifooddelivery.logic.ui.order

import android.view.View
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.order.fragment.AllOrderFragmentProvider
import com.solsavel.ifooddelivery.logic.ui.order.fragment.RatingFragment
import com.solsavel.ifooddelivery.logic.ui.order.fragment.RefundFragment
import kotlinx.android.synthetic.main.fragment_order.*
import kotlinx.android.synthetic.main.fragment_rating.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderFragmentTest : OrderTest() {

    @Test
    fun theThreeTabsListTheUsersOrdersByPagesAndADeletedOneLeaves() {
        // 50 older orders on the way: 50 rows on the first page of All, 4 on the next
        repeat(50) { n ->
            server.state().orders.add(0, order("1003").deepCopy().apply { addProperty("order_id", (2000 + n).toString()) })
        }
        val orders = ordersTab()
        val all = orders.tab<AllOrderFragmentProvider>()
        val rating = orders.tab<RatingFragment>()
        val refund = orders.tab<RefundFragment>()
        // The three tabs load separately, so the test waits until each has rows before comparing
        // any list.
        waitFor { ids(all).size == 50 && ids(rating).isNotEmpty() && ids(refund).isNotEmpty() }
        assertEquals(listOf("1004", "1003", "1002", "1001"), ids(all).take(4))
        assertEquals(listOf("1001"), ids(rating))
        assertEquals("1", orders.order_tab.getTabAt(1)!!.customView!!.findViewById<TextView>(R.id.tv_tab_count).text.toString())
        assertEquals(listOf("1004"), ids(refund))

        // Setting isLoadingMore fetches the next page: 50 + 4 = 54 rows. Load-more is then
        // switched off because nothing is left.
        all.swipeToLoadLayout.isLoadingMore = true
        waitFor { ids(all).size == 54 }
        assertTrue(!all.swipeToLoadLayout.isLoadMoreEnabled)

        // Row 2 is order 1002. Deleting it marks the server's copy deleted and drops it from the
        // list, leaving 53 rows.
        list(all).row(2).findViewById<View>(R.id.delete_order).performClick()
        sayYes()
        waitFor { ids(all).size == 53 }
        assertTrue(order("1002").has("deleted"))
        assertEquals(listOf("1004", "1003", "1001"), ids(all).take(3))
    }
}
