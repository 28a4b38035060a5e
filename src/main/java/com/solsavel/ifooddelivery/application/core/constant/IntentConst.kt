/*
 * Shared string constants used as keys, so that the code writing a value and the code reading it
 * always use the same spelling.
 */
package com.solsavel.ifooddelivery.application.core.constant

object IntentConst {
    const val IS_LANGUAGE_CHANGE = "is_language_change"
    const val IS_SCHEME_LAUNCH = "is_scheme_launch"
    const val MAP_LATLNG = "map_latlng"
    const val MAP_SELECT_ADDRESS = "map_select_address"
    const val MAP_SELECT_POINT = "map_select_point"
    const val ORDER_REMARK = "order_remark"
    const val ORDER_SELF_TAKE_TEL = "order_self_take_tel"
    const val PHONE_NUMBER = "phone_number"
    const val PHONE_NUMBER_AREA_VALUE= "phone_number_area_value"
}
