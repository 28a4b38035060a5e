/*
 * Callbacks for order-list rows: a row tap or delete tap with its position and order id, or a more
 * tap with the whole order.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.view.View
import com.solsavel.ifooddelivery.logic.data.order.OrderItemEntity

/**
 * 订单列表Item监听
 */
public interface OnDeleteOrderItemClickListener{
    fun onItemClick(view: View, position: Int, order_id : String)

    fun onDeleteOrderClick(delete_order : View, position: Int, order_id : String)

    fun onMoreClick(order : OrderItemEntity)
}
