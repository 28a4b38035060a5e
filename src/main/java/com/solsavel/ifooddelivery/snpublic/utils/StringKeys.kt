/*
 * Gathers key names read from StringKeyUtil into a companion object, so Java and Kotlin callers
 * reach them without an instance. Many properties are declared from another property rather than
 * from StringKeyUtil, so changing the constant behind the first one changes every alias declared
 * from it. The getter-style functions at the end and the nested CommonKeys object return the same
 * values again under other names.
 */
package com.solsavel.ifooddelivery.snpublic.utils

/**
 * Intent, bundle and parameter keys under every name the callers use; names of one key share its value.
 */
class StringKeys {

    companion object {
        /**
         * accessor is the companion object itself, published as a static Java field so Java code
         * can reach the companion's members through it.
         */
        @JvmField val accessor = this

        val orderIdKey = StringKeyUtil.ORDER_ID; val orderId = orderIdKey; val ORDER_ID = orderIdKey
        val merchantsIdKey = StringKeyUtil.MERCHANTS_ID; val merchantsId = merchantsIdKey; val MERCHANT_ID = merchantsIdKey
        /**
         * MERCHANT_ITEM_ID and idKey carry the merchant id key as well. An extra put under
         * MERCHANT_ID is therefore found by a screen reading idKey.
         */
        val merchantIdKey = merchantsIdKey; val MERCHANT_ITEM_ID = merchantsIdKey; val idKey = merchantsIdKey
        @get:JvmName("getIsMoreOrderKey") val isMoreOrderKey = StringKeyUtil.IS_MORE_ORDER; val isMoreOrder = isMoreOrderKey
        /**
         * latAltKey reads a different constant, ORDER_LAT, so it is not an alias of latKey. The
         * same holds for lngAltKey on the next line.
         */
        @JvmField val latKey = StringKeyUtil.LAT; val lat = latKey; val LATITUDE = latKey; val latAltKey = StringKeyUtil.ORDER_LAT
        @JvmField val lngKey = StringKeyUtil.LNG; val lng = lngKey; val LONGITUDE = lngKey; val lngAltKey = StringKeyUtil.ORDER_LNG
        val urlKey = StringKeyUtil.URL; val WEB_VIEW_URL = urlKey
        @JvmField val menuIdKey = StringKeyUtil.MENU_ID; val FOOD_ITEM_ID = menuIdKey
        /**
         * FOOD_QUANTITY carries the search food type key, and FOOD_TYPE below carries the
         * advertising flag key; go by these values, not the names.
         */
        @JvmField val searchFoodTypeKey = StringKeyUtil.SEARCH_FOOD_TYPE; val FOOD_QUANTITY = searchFoodTypeKey
        val FOOD_TYPE = StringKeyUtil.IS_ADVERTISING
        val refundDetailFlagKey = StringKeyUtil.REFUND_DETAIL_FLAG; val IS_REFUND = refundDetailFlagKey
        val refundTotalKey = StringKeyUtil.REFUND_TOTAL; val TOTAL = refundTotalKey
        val cancelApplyFlagKey = StringKeyUtil.CANCEL_APPLY_FLAG; val FROM_REFUND_LIST = cancelApplyFlagKey
        val pageKey = StringKeyUtil.PAGE
        val pageSizeKey = StringKeyUtil.PAGE_SIZE
        val langIdKey = StringKeyUtil.LANG_ID
        val isCommentedKey = StringKeyUtil.ORDER_IS_COMMENTED
        val isRefundKey = StringKeyUtil.ORDER_IS_REFUND
        val ratingTypeKey = StringKeyUtil.RATING_TYPE
        val storePictureKey = StringKeyUtil.STORE_PIC
        val storeNameKey = StringKeyUtil.STORE_NAME
        val foodsKey = StringKeyUtil.FOODS
        val typeKey = StringKeyUtil.TYPE
        val remarkKey = StringKeyUtil.REMARK
        val starKey = StringKeyUtil.STAR
        val contentKey = StringKeyUtil.CONTENT
        val anonymousKey = StringKeyUtil.ANONYMOUS
        val telKey = StringKeyUtil.TEL
        val commentIdKey = StringKeyUtil.COMMENT_ID
        val isPayingKey = StringKeyUtil.IS_PAYING
        val paymentKey = StringKeyUtil.PAYMENT
        val payDollarArrayKey = StringKeyUtil.PAY_DOLLAR_ARRAY
        val addressIdKey = StringKeyUtil.ADDRESS_ID
        val editAddressKey = StringKeyUtil.EDIT_ADDRESS
        val isAddressEditKey = StringKeyUtil.IS_ADDRESS_EDIT
        val commitRedPacketKey = StringKeyUtil.COMMIT_RED_PACKET
        val redPacketPositionKey = StringKeyUtil.RED_PACKET_POSITION
        val locationManagerAddressKey = StringKeyUtil.LOCATION_MANAGER_ADDRESS
        val orderKey = StringKeyUtil.ORDER
        val orderAddressKey = StringKeyUtil.ORDER_ADDRESS
        val addressIdAltKey = StringKeyUtil.ORDER_ADDRESS_ID
        val areaIdAltKey = StringKeyUtil.ORDER_AREA_ID
        val contactKey = StringKeyUtil.ORDER_CONTACT
        val noteKey = StringKeyUtil.ORDER_NOTE
        val telUpperKey = StringKeyUtil.ORDER_TEL
        val createTimeKey = StringKeyUtil.ORDER_CREATE_TIME
        val defaultKey = StringKeyUtil.ORDER_DEFAULT
        val custIdKey = StringKeyUtil.ORDER_CUST_ID
        val stateKey = StringKeyUtil.ORDER_STATE
        val buildingKey = StringKeyUtil.ORDER_BUILDING
        val floorsKey = StringKeyUtil.ORDER_FLOORS
        val tidKey = StringKeyUtil.ORDER_TID
        val groupIdKey = StringKeyUtil.ORDER_GROUP_ID
        val poiIdKey = StringKeyUtil.ORDER_POI_ID

        fun getLatKey() = latKey
        fun getLngKey() = lngKey
        fun getMenuIdKey() = menuIdKey
        fun getSearchFoodTypeKey() = searchFoodTypeKey
        fun orderIdKey() = orderIdKey
        fun merchantIdKey() = merchantsIdKey
        fun latitudeKey() = latKey
        fun longitudeKey() = lngKey
        fun ratingTypeKey() = ratingTypeKey
        /**
         * merchantThumbKey() returns the store picture key, merchantNameKey() the store name key,
         * and refundClickableKey() the refund detail flag key.
         */
        fun merchantThumbKey() = storePictureKey
        fun merchantNameKey() = storeNameKey
        fun foodsKey() = foodsKey
        fun refundClickableKey() = refundDetailFlagKey
    }

    /**
     * Repeats two keys in a separate object, read from the same StringKeyUtil constants as the
     * companion's orderIdKey and refundDetailFlagKey.
     */
    object CommonKeys {
        val orderIdKey = StringKeyUtil.ORDER_ID
        val refundDetailFlagKey = StringKeyUtil.REFUND_DETAIL_FLAG
    }
}
