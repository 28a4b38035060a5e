/*
 * Translates a numeric server error code into an Android string resource id when the exception is
 * constructed. The code is passed unchanged to ExceptionHandle.ServerException, and this subclass
 * then overwrites the inherited msgResId field from a fixed table. Anything that reads msgResId
 * afterwards sees the value mapped here, so the message shown for a code depends only on this
 * table.
 */
package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit

import com.solsavel.ifooddelivery.R

// Maps a server response code to the string resource shown to the user.
class ResponseException(code: Int?) : ExceptionHandle.ServerException(code) {
    /**
     * Runs after the superclass constructor, so this assignment replaces whatever msgResId the
     * parent held for the same code.
     */
    init {
        // Matching is by exact value. A null code, or any number not listed (such as 1001, 1013 or
        // 10051), falls through to the else branch and gets unknown_error.
        when (code) {
            // The four-digit range runs from 1002 to 1028. For example, code 1009 yields
            // R.string.password_error.
            1002 -> msgResId = R.string.missing_parameter
            1003 -> msgResId = R.string.response_number_send_code
            1004 -> msgResId = R.string.response_data_error
            1005 -> msgResId = R.string.response_mobile_phone_format_error
            1006 -> msgResId = R.string.response_code_expired
            1007 -> msgResId = R.string.response_user_existing
            1008 -> msgResId = R.string.response_nonexistence_username
            1009 -> msgResId = R.string.password_error
            1010 -> msgResId = R.string.response_old_password_error
            1011 -> msgResId = R.string.response_old_new_password_alike
            1012 -> msgResId = R.string.response_nonexistence_merchants
            1014 -> msgResId = R.string.response_nonexistence_stores
            1015 -> msgResId = R.string.response_nonexistence_dishes
            1016 -> msgResId = R.string.response_nonexistence_data
            // 1017 is listed explicitly but resolves to the same unknown_error resource as the
            // fallback branch.
            1017 -> msgResId = R.string.unknown_error
            1018 -> msgResId = R.string.response_nonexistence_order
            1019 -> msgResId = R.string.response_unpaid
            1020 -> msgResId = R.string.response_order_confirmed
            1021 -> msgResId = R.string.response_order_cancelled
            1022 -> msgResId = R.string.response_shipping_address_nonexistence
            1023 -> msgResId = R.string.response_cat_attr_nonexistence
            1024 -> msgResId = R.string.response_cat_attr_model_nonexistence
            1025 -> msgResId = R.string.response_cat_classify_nonexistence
            1026 -> msgResId = R.string.response_comment_unexisted
            // This is the only entry that leaves msgResId null, so anything reading the field must
            // cope with there being no resource for code 1027.
            1027 -> msgResId = null
            1028 -> msgResId = R.string.invalid_parameter
            // The five-digit codes start here and are grouped in blocks of ten, for example
            // 10040–10045 and 10140–10148. Code 10043 maps to response_food_num_overflow.
            10010 -> msgResId = R.string.response_unselected_upload_image
            10011 -> msgResId = R.string.response_file_exceed_limited_size
            10012 -> msgResId = R.string.response_file_type_illegal
            10020 -> msgResId = R.string.response_that_pay_not_support
            10021 -> msgResId = R.string.response_that_area_not_support
            10022 -> msgResId = R.string.response_order_not_confirm
            10023 -> msgResId = R.string.response_order_not_in_delivery_scope
            10024 -> msgResId = R.string.response_order_unreceived
            10025 -> msgResId = R.string.order_lack_of_category_food
            10026 -> msgResId = R.string.order_minimum_delivery_amount_unmet
            10027 -> msgResId = R.string.response_order_merchant_closed
            10028 -> msgResId = R.string.response_order_merchant_disable
            10029 -> msgResId = R.string.response_order_invalid_booking_time
            10030 -> msgResId = R.string.response_order_comment_repeat
            10031 -> msgResId = R.string.response_comment_image_too_much
            10040 -> msgResId = R.string.response_no_food
            10041 -> msgResId = R.string.response_food_id_invalid
            10042 -> msgResId = R.string.response_food_num_invalid
            10043 -> msgResId = R.string.response_food_num_overflow
            10044 -> msgResId = R.string.response_food_sold_out
            10045 -> msgResId = R.string.response_food_un_shelve
            // 10051 has no entry in this block, so it reaches the else branch and gets
            // unknown_error.
            10050 -> msgResId = R.string.response_refund_repetition
            10052 -> msgResId = R.string.response_refund_pending
            10053 -> msgResId = R.string.response_refund_times_exceed
            10054 -> msgResId = R.string.response_refund_processing
            10060 -> msgResId = R.string.response_no_food_attribute
            10061 -> msgResId = R.string.response_food_attribute_single
            10070 -> msgResId = R.string.response_no_food_attribute_model
            10090 -> msgResId = R.string.response_order_remind_too_early
            10091 -> msgResId = R.string.response_order_remind_too_offen
            10120 -> msgResId = R.string.response_order_unsupport_to_pay
            10121 -> msgResId = R.string.response_order_unsupport_pickup
            10130 -> msgResId = R.string.response_nickname_has_been_used
            10140 -> msgResId = R.string.response_red_envelope_none
            10141 -> msgResId = R.string.response_red_envelope_none_exist
            10142 -> msgResId = R.string.response_red_envelope_disabled
            10143 -> msgResId = R.string.response_red_envelope_out_of_stock
            10144 -> msgResId = R.string.response_red_envelope_draw
            10145 -> msgResId = R.string.response_red_envelope_draw_failed
            10146 -> msgResId = R.string.response_red_envelope_expired
            10147 -> msgResId = R.string.response_red_envelope_used
            // This is the last listed code. Anything above it, such as 10149, and any gap in the
            // ranges gets unknown_error from the branch below.
            10148 -> msgResId = R.string.response_red_envelope_invalid
            else -> msgResId = R.string.unknown_error
        }
    }
}
