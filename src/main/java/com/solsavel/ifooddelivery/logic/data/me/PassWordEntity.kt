package com.solsavel.ifooddelivery.logic.data.me

/**
 * The signed-in account of a password login; also posted on EventBus once the session is saved.
 */
data class PassWordEntity(
    val token: String? = null,
    val cust_id: String? = null,
    val tel: String? = null,
    val cname: String? = null,
    val avatar: String? = null
)
