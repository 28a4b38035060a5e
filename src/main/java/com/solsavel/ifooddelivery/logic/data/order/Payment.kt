package com.solsavel.ifooddelivery.logic.data.order

import java.io.Serializable

/** How an order is paid online; handed to the cashier as an extra. */
class Payment(val payment_method: String? = null, val total: String? = null) : Serializable
