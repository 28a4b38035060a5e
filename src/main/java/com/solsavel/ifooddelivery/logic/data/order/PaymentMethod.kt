package com.solsavel.ifooddelivery.logic.data.order

import java.io.Serializable

/**
 * A payment way: id is a Platform rawValue at the cashier, "1" online or "3" cash at checkout.
 */
class PaymentMethod(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val discount: String? = null,
    val logo: String? = null
) : Serializable
