package com.solsavel.ifooddelivery.logic.data.order

/**
 * One row of an order list; foods is an ArrayList as Gson fills it (the rating screen receives it as an extra).
 */
class OrderItemEntity(
    val order_id: String? = null,
    val merchant_id: String? = null,
    val merchant_name: String? = null,
    val merchant_thumb: String? = null,
    val refunds_id: String? = null,
    val processing_status: String? = null,
    val payment_method: String? = null,
    val can_cancel: String? = null,
    val can_refund: String? = null,
    val can_remind: String? = null,
    val can_del: String? = null,
    val is_commented: String? = null,
    val shipping_id: String? = null,
    val total: String? = null,
    val num: String? = null,
    val foods: MutableList<FoodsEntity> = ArrayList()
)
