package com.solsavel.ifooddelivery.logic.data.order

/**
 * offer_type_id "1" money off (price2 off when reaching price1), "3" gift (num of it).
 */
class OrderOffersEntity(
    val offer_type_name: String? = null,
    val offer_type_id: String? = null,
    val price1: String? = null,
    val price2: String? = null,
    val num: String? = null
)
