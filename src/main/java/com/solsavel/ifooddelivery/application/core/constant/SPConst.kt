/*
 * String keys for stored values. IS_LANGUAGE_CHANGE has the same text as the key of that name in
 * IntentConst, so the same flag name appears in both places.
 */
package com.solsavel.ifooddelivery.application.core.constant

object SPConst {
    const val PHONE_NUMBER_AREA = "phone_number_area"
    const val LATEST_USED_PHONE_NUMBER = "latest_used_phone_number"
    const val LANG_ID = "lang_id"
    const val IS_LANGUAGE_CHANGE = "is_language_change"
    const val LATITUDE = "latitude"
    const val LONGITUDE = "longitude"
    const val LOCATION_MANAGER_ADDRESS = "location_manager_address"

    // user
    const val LOGIN_STATUS = "login_status"
    const val USER_ID = "user_id"
    const val TOKEN = "token"
    const val USER_NAME = "user_name"
    const val USER_AVATAR = "user_avatar"
    const val USER_TEL = "user_tel"

}
