/*
 * Result holders that combine several search-screen lists into one object. Every field is
 * nullable, so each part can be absent on its own.
 */
package com.solsavel.ifooddelivery.logic.data.home

import com.solsavel.ifooddelivery.logic.data.me.AddressEntity

/**
 * Everything the search screen loads at start, in zip order.
 */
class InfoZipEntity(
    val discountList: List<DiscountItemEntity>?,
    val cuisineList: List<CuisineItemEntity>?,
    val areaList: List<AreaItemEntity>?,
    val popularList: List<PopularEntity>?,
    val historyList: List<HistoryEntity>?,
    val addressEntity: AddressEntity?
)

/**
 * Holds the same first four lists as InfoZipEntity, without the history and address.
 */
class InfoZipFourEntity(
    val discountList: List<DiscountItemEntity>?,
    val cuisineList: List<CuisineItemEntity>?,
    val areaList: List<AreaItemEntity>?,
    val popularList: List<PopularEntity>?
)
