package com.solsavel.ifooddelivery.snpublic.utils.preference

/**
 * Keys of the preferences file named after the package (the one snlibrary's SNLocalization reads).
 */
object PreferenceKeys {
    const val applicationLanguage = "app_language"
}
