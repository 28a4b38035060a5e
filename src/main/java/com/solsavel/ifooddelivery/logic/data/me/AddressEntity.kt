package com.solsavel.ifooddelivery.logic.data.me

/**
 * One page of the user's saved delivery addresses.
 */
class AddressEntity(val list: MutableList<AddressItemEntity>? = null)
