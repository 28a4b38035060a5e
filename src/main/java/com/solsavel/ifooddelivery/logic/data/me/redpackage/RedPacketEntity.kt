package com.solsavel.ifooddelivery.logic.data.me.redpackage

import java.io.Serializable

class RedPacketEntity(val list: MutableList<RedPacketItemEntity>? = null)

/**
 * status: "0" usable, "1" expired, "2" used; can_use "1" when it applies to the order being committed;
 * expire_time in epoch seconds. Serializable, as it travels in intent extras and events.
 */
class RedPacketItemEntity(
    val red_envelope_id: String? = null,
    val title: String? = null,
    val amount: String? = null,
    val full_amount: String? = null,
    val expire_time: String? = null,
    val status: String? = null,
    val can_use: String? = null
) : Serializable
