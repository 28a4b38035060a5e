/*
 * Holds a customer's name, phone, id and avatar; every field may be null.
 */
package com.solsavel.ifooddelivery.logic.data.me

class UserInfoEntity(
    val cname: String? = null,
    val tel: String? = null,
    val cust_id: String? = null,
    val avatar: String? = null
)
