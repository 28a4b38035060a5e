/*
 * Describes search results and filter options. SearchResultEntity wraps a page of SearchItemEntity
 * rows, each carrying offers and foods. The cuisine, area and discount items carry a mutable
 * isChecked flag for filter selection. Constructor defaults are null, 0 or "0".
 */
package com.solsavel.ifooddelivery.logic.data.home

/**
 * A page of search results; each store carries up to three matching foods.
 */
class SearchResultEntity(val count: Int = 0, val list: MutableList<SearchItemEntity>? = null)

class SearchItemEntity(
    val merchants_id: String? = null,
    val mname: String? = null,
    val thumb: String? = null,
    val star: String? = null,
    val sales: String? = null,
    val is_ifood: String? = null,
    val delivery: String = "0",
    val state: String = "0",
    val from_price: String? = null,
    val delivery_fee: String? = null,
    val distance: String? = null,
    val offers: List<OfferEntity>? = null,
    val foods: List<FoodEntity>? = null
) {
    /**
     * Mutable and outside the constructor, so it starts false on every instance.
     */
    var offer_expand: Boolean = false
}

class CuisineItemEntity(val cuisine_id: String? = null, val cuisine_name: String? = null) {
    var isChecked: Boolean = false
}

class AreaItemEntity(val area_id: String? = null, val area_name: String? = null) {
    var isChecked: Boolean = false
}

class DiscountItemEntity(val offer_type_id: String? = null, val name: String? = null) {
    var isChecked: Boolean = false
}

class HistoryEntity(val search_history_id: String? = null, val keyname: String? = null)

class PopularEntity(val id: String? = null, val name: String? = null)
