/*
 * Each callback gets the clicked view and its adapter position. The first three also receive the
 * whole order entity; the last four receive only its order id.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.view.View
import com.solsavel.ifooddelivery.logic.data.order.OrderItemEntity

/**
 * Row actions of the all-orders list.
 */
interface OnClickListener {
    fun onItemClick(v: View, position: Int, order: OrderItemEntity)
    fun onMoreClickListener(v: View, position: Int, order: OrderItemEntity)
    fun onPaidClickListener(v: View, position: Int, order: OrderItemEntity)
    fun onReminderClick(v: View, position: Int, order_id: String)
    fun onCancelClick(v: View, position: Int, order_id: String)
    fun onConfirmReceiptClick(v: View, position: Int, order_id: String)
    fun onDeleteOrderClick(v: View, position: Int, order_id: String)
}
