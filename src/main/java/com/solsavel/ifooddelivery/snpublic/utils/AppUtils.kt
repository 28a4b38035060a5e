package com.solsavel.ifooddelivery.snpublic.utils

import android.content.Context
import com.solsavel.ifooddelivery.snpublic.SNLocalization
import com.solsavel.ifooddelivery.snpublic.reloadLocalizedType
import com.solsavel.ifooddelivery.snpublic.utils.preference.PreferenceKeys

object AppUtils {

    enum class Environment { DEBUG, RELEASE }

    var environment = Environment.RELEASE

    /**
     * Keys of the WeChat open platform; fill in the app's own before a release build.
     */
    object AppKey {
        const val wechat = "YOUR_WECHAT_APP_ID"
        const val wechatSecret = "YOUR_WECHAT_APP_SECRET"
    }

    // The version can't change while the process runs, so it is read once.
    private val packageInfo by lazy {
        ContextUtils.getContext().let { it.packageManager.getPackageInfo(it.packageName, 0) }
    }

    fun getCurrentAppVersionName(): String = packageInfo.versionName ?: ""

    @Suppress("DEPRECATION")
    fun getCurrentAppVersionCode(): String = packageInfo.versionCode.toString()
}

private val preferences
    get() = ContextUtils.getContext().let { it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE) }

/**
 * Loads the saved localization into SNLocalization at start.
 */
fun AppUtils.initAppLocalization() {
    SNLocalization.default.reloadLocalizedType()
}

fun AppUtils.getAppLocalizationKeyValue(): String? = preferences.getString(PreferenceKeys.applicationLanguage, null)

fun AppUtils.setAppLocalization(keyValue: String) {
    preferences.edit().putString(PreferenceKeys.applicationLanguage, keyValue).apply()
}
