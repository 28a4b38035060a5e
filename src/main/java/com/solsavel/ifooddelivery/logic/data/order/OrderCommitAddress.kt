package com.solsavel.ifooddelivery.logic.data.order

/** A saved address at checkout; delivery "1" when the merchant delivers there. */
class OrderCommitAddress(
    val address_id: String? = null,
    val building: String? = null,
    val floors: String? = null,
    val contact: String? = null,
    val tel: String? = null,
    val delivery: String? = null
)
