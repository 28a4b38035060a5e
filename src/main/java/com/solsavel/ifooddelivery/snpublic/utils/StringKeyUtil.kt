/*
 * Collects the string keys that other code uses to put and read intent extras and request
 * parameters, so that both sides of each exchange use one constant. All entries are plain vals in
 * the companion object, read as StringKeyUtil.NAME without an instance. Several names hold the
 * same string, either by referring to another constant or by repeating the literal. Only the
 * referring ones follow a change to the original.
 */
package com.solsavel.ifooddelivery.snpublic.utils

/**
 * Keys used for intent extras and request parameters.
 */
class StringKeyUtil {

    companion object {

        // 链接的key
        val URL = "url"

        val SEARCH_FOOD_TYPE = "search_food_type"

        val IS_ADVERTISING = "is_advertising"

        val PAGE_SIZE = "page_size"

        val ORDER_IS_COMMENTED = "is_commented"

        val ORDER_IS_REFUND = "is_refund"

        val STORE_NAME = "store_name"

        val STORE_PIC = "store_picture"

        // RatingActivity's name for STORE_PIC, so it reads what its senders put.
        val STORE_IMG = STORE_PIC

        val ORDER_ID = "order_id"

        val REFUND_STORE_NAME = "refund_store_name"

        val REFUND_TOTAL = "refund_total"

        val REFUND_ORDER_SN = "refund_order_sn"

        val CANCEL_APPLY_FLAG = "cancel_apply_flag"

        val REFUND_DETAIL_FLAG = "refund_detail_flag"

        val LANG_ID = "lang_id"

        /**
         * The stored string is processing_status, not order_status, so a receiver must read with
         * this constant and not a literal guessed from the name.
         */
        val ORDER_STATUS = "processing_status"

        val ORDER_CAN_REMIND = "can_remind"

        val LNG = "lng"

        val LAT = "lat"

        /**
         * MERCHANTS_ID and MERCHANT_ID below are different strings, so a value put under one is
         * not found under the other.
         */
        val MERCHANTS_ID = "merchants_id"

        /**
         * Holds the same id string as COMMENT_ID, so a bundle or request given both keeps only the
         * value put last.
         */
        val MERCHANT_ID_ALIAS = "id"

        val MERCHANT_ID = "merchant_id"

        val IS_MERCHANT_REST = "is_merchant_rest"

        val PAGE = "page"

        val COMMENT_ID = "id"

        val TYPE = "type"

        val REMARK = "remark"

        val FOODS = "foods"

        // RatingActivity's name for FOODS.
        val LIST_DATA = FOODS

        val ADDRESS_ID = "address_id"

        val CONTENT = "content"

        val TEL = "tel"

        val STAR = "star"

        val IMAGES = "images"

        val ANONYMOUS = "anonymous"

        val RATING_TYPE = "rating_type"

        val KEY_WORD = "keyword"

        val CUISINE = "cuisine"

        val ORDER = "order"

        val OFFER_TYPE_ID = "offer_type_id"

        val AREA_ID = "area_id"

        val MENU_ID = "menu_id"

        val EDIT_ADDRESS = "edit_address"

        val COMMIT_EDIT_ADDRESS = "commit_edit_address"

        val ADDRESS_EDITOR_TYPE = "address_editor_type"

        val FOOD_ID = "food_id"

        val NUM = "num"

        val ATTRS = "attrs"

        val ORDER_ADDRESS = "order_address"

        /**
         * Repeats ADDRESS_ID's string, and ORDER_AREA_ID, ORDER_LNG and ORDER_LAT likewise repeat
         * AREA_ID, LNG and LAT, so either name of each pair reads the same entry.
         */
        val ORDER_ADDRESS_ID = "address_id"

        val ORDER_CONTACT = "contact"

        val ORDER_NOTE = "note"

        val ORDER_AREA_ID = "area_id"

        val ORDER_LNG = "lng"

        val ORDER_LAT = "lat"

        /**
         * Uppercase, so this is a separate key from TEL, because key lookups are case-sensitive.
         */
        val ORDER_TEL = "TEL"

        val ORDER_CREATE_TIME = "createtime"

        val ORDER_DEFAULT = "default"

        val ORDER_CUST_ID = "cust_id"

        val ORDER_STATE = "state"

        val ORDER_BUILDING = "building"

        val ORDER_FLOORS = "floors"

        val ORDER_TID = "tid"

        val ORDER_GROUP_ID = "group_id"

        val ORDER_POI_ID = "poi_id"

        val OFFER_ID = "offer_id"

        val BOOKED_TIME = "booked_time"

        val TOPAY = "topay"

        val SELF_PICKUP = "self_pickup"

        val DAY_OFFSET = "day_offset"

        val RED_ENVELOPE_ID = "red_envelope_id"

        val PAYMENT = "payment"

        val REMAINING_TIME = "remaining_time"

        /**
         * Same string as ORDER_CREATE_TIME, written out again rather than referring to it.
         */
        val CREATE_TIME = "createtime"

        val MERCHANT_NAME = "merchant_name"

        val MERCHANT_ID_PAY = "merchant_id_pay"

        val PRICE = "price"

        val SN = "sn"

        val IS_PAYING = "is_paying"

        val PAY_DOLLAR_ARRAY = "pay_dollar_array"

        val COMMIT_RED_PACKET = "commit_red_packet"

        /**
         * Unlike the snake_case keys around it, this string is camelCase and must match exactly
         * when read back.
         */
        val RED_PACKET_POSITION = "redPacketPosition"

        val IS_ADDRESS_EDIT = "is_address_edit"

        val LOCATION_MANAGER_ADDRESS = "location_manager_address"

        val IS_MORE_ORDER = "is_more_order"
    }

}
