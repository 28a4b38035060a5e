/*
 * The order rows of one list reply, plus that reply's count string.
 */
package com.solsavel.ifooddelivery.logic.data.order

class OrderListEntity(val list: MutableList<OrderItemEntity>? = null, val count: String? = null)
