package com.solsavel.ifooddelivery.logic.data.order

import java.io.Serializable

/**
 * An ordered food line; offer_fee is the discounted unit price, whole_attrs the chosen models.
 */
class FoodsEntity(
    val food_id: String? = null,
    val food_name: String? = null,
    val num: String? = null,
    val price: String? = null,
    val offer_fee: String? = null,
    val whole_attrs: List<OrderAttrsEntity>? = null
) : Serializable
