package com.solsavel.ifooddelivery.logic.data.order

/**
 * delivery_type "1" merchant, "2" iFood, "3" self-pickup; payment_method "3" cash, others online;
 * createtime unix seconds; payment is null when the order cannot be paid online.
 */
class OrderDetailEntity(
    val order_id: String? = null,
    val sn: String? = null,
    val merchant_id: String? = null,
    val merchant_name: String? = null,
    val merchant_thumb: String? = null,
    val merchant_address: String? = null,
    val merchant_tel: String? = null,
    val service_tel: String? = null,
    val packag: String? = null,
    val delivery_fee: String? = null,
    val total: String? = null,
    val offer_fee: String? = null,
    val delivery_type: String? = null,
    val building: String? = null,
    val floors: String? = null,
    val contact: String? = null,
    val tel: String? = null,
    val delivery_time: String? = null,
    val booking_time: String? = null,
    val createtime: String? = null,
    val remark: String? = null,
    val remaining_time: String? = null,
    val payment_method: String? = null,
    val processing_status: String? = null,
    val is_commented: String? = null,
    val can_remind: String? = null,
    val can_refund: String? = null,
    val can_cancel: String? = null,
    val state_id: String? = null,
    val refunds_id: String? = null,
    val has_red_envelope: String? = null,
    val shipping_id: String? = null,
    val offers: List<OrderOffersEntity>? = null,
    val foods: MutableList<OrderFoodsEntity>? = null,
    val logs: MutableList<OrderLogsEntity>? = null,
    val payment: Payment? = null
)
