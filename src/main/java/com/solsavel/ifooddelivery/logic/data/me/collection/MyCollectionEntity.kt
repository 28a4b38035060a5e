package com.solsavel.ifooddelivery.logic.data.me.collection

import com.solsavel.ifooddelivery.logic.data.home.OfferEntity

/**
 * One page of the user's favourite merchants.
 */
class MyCollectionEntity(val list: MutableList<MyCollectionItemEntity>? = null)

/**
 * state "0" closed; delivery "0" outside the delivery area; offer_expand is the row's open/closed state on screen.
 */
class MyCollectionItemEntity(
    val merchants_id: String? = null,
    val mname: String? = null,
    val thumb: String? = null,
    val star: String? = null,
    val sales: String? = null,
    val from_price: String? = null,
    val delivery_fee: String? = null,
    val distance: String? = null,
    val is_ifood: String? = null,
    val state: String? = null,
    val delivery: String? = null,
    val offers: List<OfferEntity>? = null
) {
    var offer_expand: Boolean = false
}
