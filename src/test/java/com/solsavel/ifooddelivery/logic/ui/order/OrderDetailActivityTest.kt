/*
 * Drives OrderDetailActivity the way a tap on an order row in the All tab opens it. It checks the
 * screen's fields against the server's seeded order, then what each action writes back to
 * server.state(). Each test presses a button, answers any confirm dialog with sayYes, and polls
 * until the view and the server agree. After confirm actions the tests use await, which also moves
 * the main looper's clock, because those actions reload the detail through delayed posts.
 */
package com.solsavel.ifooddelivery.logic.ui.order

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import kotlinx.android.synthetic.main.activity_order_detail_layout.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubserver.Orders

class OrderDetailActivityTest : OrderTest() {

    @Test
    fun theDetailShowsTheOrderAndRemindingAndConfirmingReceiptChangeIt() {
        val detail = detail("1003")
        // Counts and texts come from order 1003 as the server returns it: two menu lines and one
        // discount.
        assertEquals(2, detail.menu_recycler_view.adapter!!.itemCount)
        assertEquals(1, detail.discount_recycler_view.adapter!!.itemCount)
        assertEquals("MOP 20", detail.tv_delivery_fee.text.toString())
        assertEquals("Discount MOP 6.6", detail.tv_discount.text.toString())
        assertEquals("MOP 109.4", detail.tv_total.text.toString())
        assertEquals("On the way", detail.order_status.text.toString())

        detail.order_status.performClick()
        // Tapping the status opens a dialog with one row per tracking step. Row 3, the fourth,
        // must read the order_distribution string.
        val tracking = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.order_status_recycler_view)
        assertEquals(4, tracking.adapter!!.itemCount)
        assertEquals(detail.getString(R.string.order_distribution),
                tracking.row(3).findViewById<TextView>(R.id.order_status_content).text.toString())

        detail.reminder.performClick()
        // The reminded property is checked only after the toast, so the server has already handled
        // the request.
        waitFor { toast() == "The merchant has been reminded" }
        assert(order("1003").has("reminded"))

        detail.confirm_receipt.performClick()
        sayYes()
        await { detail.order_status.text.toString() == "To be rated" }
        // Confirming receipt moves processing_status to 11 and shows the rating area.
        assertEquals("11", status("1003"))
        assertEquals(View.VISIBLE, detail.ll_rating.visibility)
    }

    @Test
    fun aNewOrderIsRemindedTooEarlyAndCancelled() {
        // A createtime of now makes the order too new for a reminder, and status 17 shows as
        // waiting for the merchant.
        order("1003").addProperty("createtime", System.currentTimeMillis() / 1000)
        Orders.setStatus(server.state(), "1003", "17")
        val detail = detail("1003")
        assertEquals("Waiting for the merchant", detail.order_status.text.toString())

        detail.reminder.performClick()
        waitFor { toast() == "Too early to send a reminder" }

        detail.cancel_order.performClick()
        sayYes()
        await { detail.order_status.text.toString() == "Cancelled" }
        // Cancelling sets processing_status to 3 and shows the one-more block.
        assertEquals("3", status("1003"))
        assertEquals(View.VISIBLE, detail.ll_one_more.visibility)
    }

    @Test
    fun oneMoreRefillsTheStoresCartFromTheOrderAndOpensTheStore() {
        // Food 103 x4 is stored first, so the check proves that one more replaces the cart rather
        // than adding to it. The store's badge then reads 2 + 1 = 3.
        putCart("1", "103" to 4)
        val detail = detail("1001")
        detail.more.performClick()
        // two large wonton noodles and a milk tea
        assertEquals(mapOf("101" to 2, "105" to 1), cart("1"))
        val store = started(detail, MerchantActivity::class.java)
        val count = store.findViewById<TextView>(R.id.shopping_num)
        await { count.text.toString() == "3" }
    }
}
