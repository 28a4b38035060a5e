/*
 * Lets the user pick between traditional and simplified Chinese and applies the choice to the
 * whole app. initViews ticks the checkbox that matches the saved language and wires up the rows
 * and the save button. Saving runs applyLocale, which stores the choice through
 * UserSession.Language2 and in the shared preferences named after the package. It then reloads
 * SNLocalization, updates the resource configuration and relaunches MainActivity in a fresh task.
 * initToolBar and initViews expect the activity's layout to be set already, because they look up
 * views by id.
 */
package com.solsavel.ifooddelivery.logic.ui.setting

import android.content.Context
import android.content.Intent
import android.support.v7.app.ActionBar
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.Toolbar
import android.widget.RelativeLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.Language
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.ui.home.activity.MainActivity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.snpublic.SNLocalization
import com.solsavel.ifooddelivery.snpublic.reloadLocalizedType
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.solsavel.ifooddelivery.snpublic.utils.preference.PreferenceKeys
import java.util.Locale

/**
 * 语言设置
 */

fun initToolBar(act: LanguageSettingActivity) {
    setupToolbar(act);
}

fun changeSystemConfigLanguageSetting(activity: LanguageSettingActivity,
                                      lang: Language) {
    applyLocale(activity, lang)
}

/**
 * 初始化View
 * @param activity LanguageSettingActivity
 */
fun initViews(activity: LanguageSettingActivity) {
    bindLanguageViews(activity);
}

private fun bindLanguageViews(activity: LanguageSettingActivity) {
    // Any saved language other than ZH_RTW's value falls through to the simplified box, including
    // when no language has been saved.
    if (UserSession.Language2.currentLanguage() == Language.ZH_RTW.value) {
        activity.findViewById<AppCompatCheckBox>(R.id.cb_language_rtw).isChecked = true
        activity.findViewById<AppCompatCheckBox>(R.id.cb_language_rcn).isChecked = false
    } else {
        activity.findViewById<AppCompatCheckBox>(R.id.cb_language_rtw).isChecked = false
        activity.findViewById<AppCompatCheckBox>(R.id.cb_language_rcn).isChecked = true
    }
    // Only the traditional box is read. If it is unchecked, simplified is applied, so a state with
    // neither box ticked still saves ZH_RCN.
    activity.findViewById<TextView>(R.id.tv_save).setOnClickListener {
        if (activity.findViewById<AppCompatCheckBox>(R.id.cb_language_rtw).isChecked) {
            changeSystemConfigLanguageSetting(activity, Language.ZH_RTW)
        } else {
            changeSystemConfigLanguageSetting(activity, Language.ZH_RCN)
        }
        val intent =
            Intent(activity, MainActivity::class.java);
        // Clearing the task drops the current activity stack, so MainActivity is rebuilt under the
        // updated configuration. The location values already held by LocationManager are carried
        // over in the extras.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("is_language_change", true)
        intent.putExtra(StringKeys.latKey, LocationManager.latitude)
        intent.putExtra(StringKeys.lngKey, LocationManager.longitude)
        intent.putExtra(StringKeys.locationManagerAddressKey, LocationManager.selectAddress)
        activity.startActivity(intent)
        activity.finish()
    }
    // Each row listener sets both boxes, which keeps them mutually exclusive.
    activity.findViewById<RelativeLayout>(R.id.rl_language_zh_rtw).setOnClickListener {
        activity.findViewById<AppCompatCheckBox>(R.id.cb_language_rtw).isChecked = true
        activity.findViewById<AppCompatCheckBox>(R.id.cb_language_rcn).isChecked = false
    }
    activity.findViewById<RelativeLayout>(R.id.rl_language_zh_rcn).setOnClickListener {
        activity.findViewById<AppCompatCheckBox>(R.id.cb_language_rtw).isChecked = false
        activity.findViewById<AppCompatCheckBox>(R.id.cb_language_rcn).isChecked = true
    }
}


private fun setupToolbar(act: LanguageSettingActivity) {
    // The toolbar must be installed as the support action bar before supportActionBar is read.
    // Otherwise that value is null and the title hiding below is skipped.
    act.setSupportActionBar(act.findViewById<Toolbar>(R.id.toolbar))
    val actionBar: ActionBar? = act.supportActionBar;
    if (actionBar != null) {
        actionBar.setDisplayShowTitleEnabled(false);
    }
    act.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { act.finish() }
}

private fun applyLocale(activity: LanguageSettingActivity, lang: Language) {
    val resources = activity.resources;

    val configuration = resources.configuration;
    // Language values other than these two save nothing, but the unchanged configuration is still
    // applied below.
    when (lang) {
        Language.ZH_RTW -> {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
            UserSession.Language2.saveLanguage(Language.ZH_RTW.value)
            setAppLocalization(activity, "zh-Hant-TW")
        }
        Language.ZH_RCN -> {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
            UserSession.Language2.saveLanguage(Language.ZH_RCN.value)
            setAppLocalization(activity, "zh-Hanz")
        }
        else -> {
        }
    }
    // The edited configuration is pushed into the activity's resources last, after the choice is
    // saved, so later string lookups use the new locale.
    resources.updateConfiguration(configuration, resources.displayMetrics);
}

/**
 * Stores the language tag under PreferenceKeys.applicationLanguage and then has SNLocalization
 * reload. apply updates the in-memory preferences at once and writes them to disk in the
 * background.
 */
private fun setAppLocalization(activity: LanguageSettingActivity, keyValue: String) {
    val sharedPreferences = activity.getSharedPreferences(activity.packageName, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putString(PreferenceKeys.applicationLanguage, keyValue)
    editor.apply()
    SNLocalization.default.reloadLocalizedType()
}
