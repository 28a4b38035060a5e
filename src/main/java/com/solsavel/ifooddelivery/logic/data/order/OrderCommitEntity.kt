package com.solsavel.ifooddelivery.logic.data.order

import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketItemEntity

/**
 * The cart priced by order confirm (MOP strings): total = foods - offer_fee + packag + delivery_fee - red_envelope_fee.
 * payments: id "1" online, "3" cash; booking_times: "HH:mm" slots left today; address: the user's
 * addresses with delivery "1" where this merchant delivers; red_envelopes: the user's usable red packets.
 */
class OrderCommitEntity(
    val merchant_name: String? = null,
    val merchant_address: String? = null,
    val merchant_tel: String? = null,
    val can_self_pickup: String? = null,
    val foods: MutableList<FoodsEntity>? = null,
    val offers: List<OrderOffersEntity>? = null,
    val packag: String? = null,
    val delivery_fee: String? = null,
    val offer_fee: String? = null,
    val red_envelope_fee: String? = null,
    val total: String? = null,
    val address: MutableList<OrderCommitAddress>? = null,
    val red_envelopes: MutableList<RedPacketItemEntity>? = null,
    val payments: List<PaymentMethod>? = null,
    val booking_times: List<String>? = null
)
