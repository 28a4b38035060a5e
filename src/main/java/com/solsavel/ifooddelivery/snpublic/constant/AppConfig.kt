package com.solsavel.ifooddelivery.snpublic.constant

/**
 * Build settings of the app.
 */
class AppConfig {
    enum class BuildType {
        DEBUG,
        RELEASE
    }
}
