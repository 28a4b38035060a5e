/*
 * Holds which Chinese variant is active, and a shared instance lives in default. Each instance
 * sets its variant at construction through reloadLocalizedType.
 */
package com.solsavel.ifooddelivery.snpublic

class SNLocalization {
    constructor() {
        reloadLocalizedType()
    }

    enum class LocalizedType {
        ZH_TW {
                override val keyValue: String
                    get() = "zh-Hant-TW"
        },
        ZH_CN {
                override val keyValue: String
                    get() = "zh-Hanz"
        };

        abstract val keyValue: String
    }

    var localizationType: LocalizedType = LocalizedType.ZH_TW
    val currentKind: LocalizedType
        get() = localizationType

    companion object {
        /**
         * Created on first access of the companion, so the app context must be available by then.
         */
        val default: SNLocalization = SNLocalization()
    }
}
