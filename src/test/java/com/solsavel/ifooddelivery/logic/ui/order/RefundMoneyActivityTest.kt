/*
 * Checks refund and cancel requests sent from OrderDetailActivity through RefundMoneyActivity, and
 * the log that RefundToDetailActivity shows afterwards. request types a reason and submits,
 * returning once the screen finishes. progress waits for the detail's refund button to appear,
 * opens the log, and reads each row as a title-and-tip string. Both requests put the order in
 * status 12.
 */
package com.solsavel.ifooddelivery.logic.ui.order

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderDetailActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RefundMoneyActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RefundToDetailActivity
import kotlinx.android.synthetic.main.activity_order_detail_layout.*
import kotlinx.android.synthetic.main.activity_refund_money.*
import org.junit.Assert.assertEquals
import org.junit.Test

class RefundMoneyActivityTest : OrderTest() {

    /** Sends reason from the request screen that button opens on the detail. */
    private fun request(detail: OrderDetailActivity, button: View, reason: String): RefundMoneyActivity {
        button.performClick()
        val screen = started(detail, RefundMoneyActivity::class.java)
        screen.et_refund_reason.setText(reason)
        screen.findViewById<View>(R.id.btn_commit).performClick()
        // The screen finishing is the sign that the server has taken the request, so callers may
        // read server.state() next.
        waitFor { screen.isFinishing }
        return screen
    }

    /** The progress screen the detail's refund button opens: its title and its log rows' titles and tips. */
    private fun progress(detail: OrderDetailActivity): Pair<String, List<String>> {
        // await rather than waitFor, because the button appears only after the detail's delayed
        // reload.
        await { detail.btn_refund.visibility == View.VISIBLE }
        detail.refund.performClick()
        val screen = started(detail, RefundToDetailActivity::class.java)
        val logs = screen.findViewById<RecyclerView>(R.id.schedule_recycler_view)
        waitFor { logs.adapter!!.itemCount > 0 }
        // Each row is laid out through row(). A step with no tip yields an empty string after the
        // colon, as in "Waiting for the merchant: ".
        return screen.findViewById<TextView>(R.id.tv_title).text.toString() to (0 until logs.adapter!!.itemCount).map {
            val row = logs.row(it)
            row.findViewById<TextView>(R.id.apply_title).text.toString() + ": " + row.findViewById<TextView>(R.id.refund_apply_tip).text
        }
    }

    @Test
    fun aPaidOrderAsksForARefundWhoseProgressShowsTheServersLog() {
        val detail = detail("1001")
        assertEquals(View.VISIBLE, detail.btn_refund_money.visibility)
        val screen = request(detail, detail.refund_money, "The noodles were cold")
        assertEquals("MOP 143", screen.tv_refund_total.text.toString())
        // The request sets status 12 and stores the reason as the remark of the first refund_logs
        // entry.
        assertEquals("12", status("1001"))
        assertEquals("The noodles were cold", order("1001")["refund_logs"].asJsonArray[0].asJsonObject["remark"].asString)

        assertEquals("Refund details" to listOf("Waiting for the merchant: ", "You asked for a refund: The noodles were cold"), progress(detail))
        assertEquals("Refund details", detail.refund.text.toString())
    }

    @Test
    fun aCashOrderAsksToCancelAndAnEmptyReasonIsRefused() {
        val detail = detail("1003")
        detail.cancel_order.performClick()
        val empty = started(detail, RefundMoneyActivity::class.java)
        // An empty reason only raises a toast and the screen stays open; request then opens a new
        // screen from the same button.
        empty.findViewById<View>(R.id.btn_commit).performClick()
        assertEquals("Please give a reason", toast())

        request(detail, detail.cancel_order, "Ordered twice by mistake")
        assertEquals("12", status("1003"))
        assertEquals("Cancellation details" to listOf("Waiting for the merchant: ", "You asked to cancel: Ordered twice by mistake"), progress(detail))
    }
}
