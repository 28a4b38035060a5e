package com.solsavel.ifooddelivery.logic.data.home

/**
 * 首页 (GET site): banner adverts, category menus and the first page of merchants.
 */
class HomeEntity(
    val ads: List<HomeAdvertisementEntity>? = null,
    val menus: List<HomeMenuEntity>? = null,
    val merchants: MutableList<MerchantItemEntity>? = null
)

/**
 * A page of merchants (GET merchant/list).
 */
class MerchantListEntity(val list: List<MerchantItemEntity>? = null)

/**
 * A merchant row: state "0" closed; delivery "0" out of range; distance in metres.
 */
class MerchantItemEntity(
    val merchants_id: String? = null,
    val mname: String? = null,
    val thumb: String? = null,
    val state: String? = null,
    val star: Float? = null,
    val sales: Int? = null,
    val from_price: String? = null,
    val delivery_fee: String? = null,
    val distance: String? = null,
    val delivery: String? = null,
    val is_ifood: String? = null,
    val offers: List<OfferEntity>? = null
) {
    var offer_expand: Boolean = false
}

/**
 * A merchant's offer: offer_type_id "1" reduction, "2" new user, "3" gift, "4" discount.
 */
class OfferEntity(val offer_type_id: String? = null, val offer_type_name: String? = null, val content: String? = null)

/**
 * type "1" opens url, "2" the merchant, "3" the search of menu_id.
 */
class HomeAdvertisementEntity(
    val type: String? = null,
    val url: String? = null,
    val merchants_id: String? = null,
    val menu_id: String? = null,
    val thumb: String? = null
)

class HomeMenuEntity(val menu_id: String? = null, val title: String? = null, val thumb: String? = null)

class MerchantEntity(val merchants_id: String? = null, val mname: String? = null)

class CategoriesEntity(val cat_id: String? = null, val cat_name: String? = null, val foods: List<FoodEntity>? = null)

class FoodEntity(val food_id: String? = null, val food_name: String? = null, val thumb: String? = null, val price: String? = null)
