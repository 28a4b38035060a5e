package com.solsavel.ifooddelivery.application.core.database

/**
 * Database content constants
 */
object DbConst {
    // Database name
    const val DB_NAME = "ifood_delivery.db"
    // Database version number
    const val DB_VERSION = 1
    /**
     * The location of the address table corresponds to the column
     * 地址 表名及其对应的列
     */
    const val TABLE_NAME_SHIPPING_ADDRESS = "shipping_address"
    const val TABLE_NAME_CART_FOOD = "cart_food"
    const val TABLE_NAME_SEARCH_HISTORY = "search_history"

    const val SHIPPING_ADDRESS_ID = "address_id"
    const val SHIPPING_ADDRESS_TITLE = "address_title" // Location title
    const val SHIPPING_ADDRESS_NAME = "address_name"//Location name
    const val SHIPPING_ADDRESS_CONTACT = "address_contact"//Contact
    const val SHIPPING_ADDRESS_TEL = "address_tel"
    const val SHIPPING_ADDRESS_LAT = "address_lat"//latitude
    const val SHIPPING_ADDRESS_LNG = "address_lng"//longitude
    /**
     * InsertThread compares this column to decide between updating the time and inserting a new
     * row.
     */
    const val SHIPPING_ADDRESS_POI_ID = "poi_id" // 地址的 POI id
    /**
     * Stored as "yyyy-MM-dd HH:mm:ss" text, so string order matches time order.
     */
    const val SHIPPING_ADDRESS_DATE_TIME = "date_time" //Search time that is sorted in descending order
    /**
     * 购物车
     */
    const val CART_ID = "cart_id"
    const val CART_FOOD_ID = "food_id"
    const val CART_FOOD_NEW_ID = "food_new_id"
    const val CART_FOOD_COUNT = "food_count"
    const val CART_FOOD_MONEY = "food_money"
    const val CART_FOOD_PRICE = "food_price"
    const val CART_MERCHANT_ID = "merchant_id"//food belong merchant
    /**
     * Search record
     */
    const val SEARCH_HISTORY_ID = "id"
    const val HISTORY_ID = "history_id"
    const val KEY_NAME = "key_name"
    const val CREATE_TIME = "createtime"
    const val TYPE = "type"
    const val TID = "tid"


    /**
     * Newest first. Ordering compares date_time as text, which works only while the format puts
     * the year first and uses fixed-width fields.
     */
    val SEARCH_SQL = "SELECT * FROM $TABLE_NAME_SHIPPING_ADDRESS ORDER BY $SHIPPING_ADDRESS_DATE_TIME DESC"
    /**
     * Newest first by createtime.
     */
    val SEARCH_HISTORY_SQL = "SELECT * FROM $TABLE_NAME_SEARCH_HISTORY ORDER BY $CREATE_TIME DESC"
}
