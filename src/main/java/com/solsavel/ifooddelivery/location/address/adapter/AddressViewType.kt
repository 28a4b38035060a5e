package com.solsavel.ifooddelivery.location.address.adapter

/**
 * Row types of CommitAddressAdapter: an address the merchant delivers to, or one out of its range.
 */
enum class AddressViewType {
    SHIPPING_ADDRESS,
    OUT_DELIVERY_ADDRESS
}
