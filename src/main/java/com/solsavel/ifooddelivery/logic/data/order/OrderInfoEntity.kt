package com.solsavel.ifooddelivery.logic.data.order

/**
 * An unpaid order as the cashier shows it; also the commit result. remaining_time in seconds.
 */
class OrderInfoEntity(
    val order_id: String? = null,
    val sn: String? = null,
    val price: String? = null,
    val price_rmb: String? = null,
    val merchant_id: String? = null,
    val merchant_name: String? = null,
    val createtime: String? = null,
    val remaining_time: String? = null,
    val prompt: String? = null,
    val payment_methods: List<PaymentMethod>? = null
)
