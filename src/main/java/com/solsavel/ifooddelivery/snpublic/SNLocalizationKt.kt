/*
 * Chooses the Chinese variant for SNLocalization and picks text to match it. reloadLocalizedType
 * tries the value saved through AppUtils, then the LocalizationKey string resource, and falls back
 * to ZH_TW. changeAppLocale switches the shared instance and hands the choice to
 * setAppLocalization. The localized helpers return the zh_cn text only under ZH_CN, and otherwise
 * return the base text.
 */
package com.solsavel.ifooddelivery.snpublic

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.snpublic.utils.AppUtils
import com.solsavel.ifooddelivery.snpublic.utils.ContextUtils
import com.solsavel.ifooddelivery.snpublic.utils.getAppLocalizationKeyValue
import com.solsavel.ifooddelivery.snpublic.utils.setAppLocalization

/**
 * Only ZH_CN's exact key value maps to ZH_CN; ZH_TW's key or any unknown string gives ZH_TW.
 */
private fun SNLocalization.toType(type: String): SNLocalization.LocalizedType {
    var localizedType = SNLocalization.LocalizedType.ZH_TW
    if (type == SNLocalization.LocalizedType.ZH_CN.keyValue) {
        localizedType = SNLocalization.LocalizedType.ZH_CN
    }
    return localizedType
}

fun SNLocalization.reloadLocalizedType() {
    val keyValue = loadLocalizationFromSharedPreferences()

    if (keyValue != null) {
        localizationType = toType(keyValue)
        return
    }

    val keyValue2 = loadLocalizationFromValues()

    if (keyValue2 != null) {
        localizationType = toType(keyValue2)
        return
    }

    localizationType = SNLocalization.LocalizedType.ZH_TW
}

private fun SNLocalization.loadLocalizationFromSharedPreferences(): String? {
    return AppUtils.getAppLocalizationKeyValue()
}

private fun SNLocalization.loadLocalizationFromValues(): String? {
    return ContextUtils.getContext().resources.getString(R.string.LocalizationKey)
}

fun SNLocalization.localized(base: String, zh_cn: String?): String {
    var text = base
    when (this.currentKind) {
        // Under ZH_CN a null zh_cn falls back to base, and ZH_TW always keeps base.
        SNLocalization.LocalizedType.ZH_CN -> text = if (zh_cn != null) zh_cn else base
        else -> {}
    }
    return text
}

fun SNLocalization.localized(localizable: SNLocalizable): String {
    var text = localizable.default
    when (this.currentKind) {
        SNLocalization.LocalizedType.ZH_CN -> text = localizable.zh_cn ?: localizable.default
        else -> {}
    }
    return text
}

fun AppUtils.changeAppLocale(toType: SNLocalization.LocalizedType) {
    // The in-memory type changes first, so localized calls reflect it at once. Its key value is
    // then passed on.
    SNLocalization.default.localizationType = toType
    setAppLocalization(toType.keyValue)
}

fun String.Companion.localized(default: String, zh_cn: String?): String {
    // Goes through the shared default instance, so the result follows its current type.
    return SNLocalization.default.localized(default, zh_cn)
}

fun String.Companion.localized(localizable: SNLocalizable): String {
    return SNLocalization.default.localized(localizable)
}
