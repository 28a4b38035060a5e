package com.solsavel.ifooddelivery.logic.data.advertising

/**
 * 启动页广告: type "1" opens url, "2" the merchant merchants_id, "3" the food menu_id.
 */
class AdvertisingEntity(
    val thumb: String?,
    val type: String?,
    val url: String?,
    val merchants_id: String?,
    val menu_id: String?,
    val can_skip: String?,
    val seconds: String?
)
