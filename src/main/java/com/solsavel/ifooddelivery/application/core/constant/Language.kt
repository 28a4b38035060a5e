package com.solsavel.ifooddelivery.application.core.constant

/**
 * The app's languages; value is the server's lang_id, saved as the user's language.
 */
enum class Language(val value: String) {
    ZH_RTW("1"),
    ZH_RCN("2")
}
