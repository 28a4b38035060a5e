package com.solsavel.ifooddelivery.logic.data.order

/** pay_status "1" = paid. */
class OrderPayStatusEntity(val pay_status: String? = null)
