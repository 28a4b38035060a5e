/*
 * Shows an order's log entries in a bottom dialog, built through a Builder. The private
 * constructor inflates the layout, sizes the window and installs the list adapter. Builder methods
 * then write into that same dialog's views, and build attaches the close action and returns the
 * dialog. Because the views and adapter exist from construction, the setters can be called in any
 * order, but the close button dismisses only after build has run.
 */
package com.solsavel.ifooddelivery.logic.ui.order.view

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.order.OrderLogsEntity
import com.solsavel.ifooddelivery.logic.ui.order.adapter.OrderStatusTrackingAdapter

class OrderStatusDialog private constructor(context: Context): Dialog(context, R.style.BottomDialogStyle) {
    class Builder(val context: Context) {
        /**
         * There is one dialog per Builder, and every setter changes it, so calling build twice
         * returns the same dialog.
         */
        private val dialog: OrderStatusDialog = OrderStatusDialog(context)

        fun setTitle(content: String): Builder {
            dialog.findViewById<TextView>(R.id.order_tracking_title).text = content
            return this
        }

        fun setButtonText(text: String): Builder {
            dialog.findViewById<Button>(R.id.order_status_close).text = text
            return this
        }

        /**
         * Replaces the adapter's list with a mutable copy, or with null when list is null, then
         * redraws every row. The cast relies on the adapter installed in init.
         */
        fun setRecyclerView(list: List<OrderLogsEntity>?, refundDetailFlag: Boolean = false): Builder {
            (dialog.findViewById<RecyclerView>(R.id.order_status_recycler_view).adapter as OrderStatusTrackingAdapter).mList = list?.toMutableList()
            (dialog.findViewById<RecyclerView>(R.id.order_status_recycler_view).adapter as OrderStatusTrackingAdapter).refundDetailFlag = refundDetailFlag
            (dialog.findViewById<RecyclerView>(R.id.order_status_recycler_view).adapter as OrderStatusTrackingAdapter).notifyDataSetChanged()
            return this
        }


        fun build(): OrderStatusDialog {
            dialog.findViewById<Button>(R.id.order_status_close).setOnClickListener { dialog.dismiss() }

            return dialog
        }
    }

    init {
        val view = View.inflate(context, R.layout.layout_order_status_dialog, null)

        setContentView(view)

        // Bottom sheet spanning the full width and three fifths of the screen height
        window!!.setGravity(Gravity.BOTTOM)
        window!!.attributes.width = window!!.windowManager.defaultDisplay.width
        // Integer math: on a display 1920 pixels high this gives 1920 * 3 / 5 = 1152 pixels.
        window!!.attributes.height = window!!.windowManager.defaultDisplay.height * 3 / 5

        findViewById<RecyclerView>(R.id.order_status_recycler_view).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.order_status_recycler_view).adapter = OrderStatusTrackingAdapter(context)
    }

}
