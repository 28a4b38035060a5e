/*
 * Picks one of three language variants of a string based on a current language type held in a
 * single shared instance. init resolves that type from the saved preference value, else from a
 * string resource, else Traditional Chinese. When nothing was saved, init also writes the resolved
 * type's code back to the package-named preference file. Until init runs, the type stays ZH_TW.
 */
package com.solsavel.snlibrary.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solsavel.snlibrary.R;

/**
 * Localized string
 */

public class SNLocalization {
    public enum LocalizationType {
        ZH_CN("zh-Hanz"),
        ZH_TW("zh-Hant-TW"),
        EN_US("en-us");
        public String value;

        LocalizationType(String value) {
            this.value = value;
        }
    }

    /**
     * Read by getLocalized on every lookup, and replaced only by reloadLocalizedType.
     */
    private LocalizationType currentLocalizationType = LocalizationType.ZH_TW; //default
    private static final SNLocalization instance = new SNLocalization();
    private static final String APP_LANGUAGE = "app_language";

    public static SNLocalization getInstance()
    {
        return instance;
    }

    private SNLocalization()
    {
    }

    /**
     * localized the string
     * @param zhTWValue ZH_TW
     * @param zhCNValue ZH_CN
     * @param enUSValue En_US
     * @return String
     */
    String getLocalized(String zhTWValue, String zhCNValue, String enUSValue) {
        String current = null;

        switch (currentLocalizationType) {
            case ZH_TW:
                current = zhTWValue;
                break;
            case ZH_CN:
                // A null variant falls back to the Traditional Chinese argument; for example
                // SNString.localized(tw, cn) passes null for English, so EN_US shows tw.
                current = zhCNValue ==null? zhTWValue: zhCNValue;
                break;
            case EN_US:
                current = enUSValue ==null? zhTWValue: enUSValue;
                break;
            default:
                current = zhTWValue;
        }
        return current;
    }

    /**
     * init localized.
     * @param context Context
     */
    public void init(@NonNull Context context) {
        reloadLocalizedType(context);

        String localizationValue = getAppLocalizationValue(context);
        if (localizationValue == null) {
            // Passing each type's own code as the three variants makes getLocalized return the
            // code of the current type, for example "zh-Hanz" when the resource resolved to ZH_CN,
            // so the saved value matches the choice just made.
            String defaultLocalizationValue =  getLocalized(LocalizationType.ZH_TW.value, LocalizationType.ZH_CN.value, LocalizationType.EN_US.value);
            setAppLocalization(context, defaultLocalizationValue);
        }
    }

    /**
     * reload app localized type
     * @param context Context
     */
    void reloadLocalizedType(@NonNull Context context) {
        String localizationValue = null;

        localizationValue = getAppLocalizationValue(context);
        if (localizationValue != null) {
            // A saved preference takes priority over the bundled resource value.
            currentLocalizationType = getLocalized(localizationValue);
            return;
        }

        localizationValue = loadLocalizationFromValues(context);
        if (localizationValue != null) {
            currentLocalizationType =  getLocalized(localizationValue);
            return;
        }

        // Reached only when both the preference and the resource give null.
        currentLocalizationType = LocalizationType.ZH_TW; //default
    }

    /**
     * set app localized value
     * @param context Context
     * @param value String
     */
    void setAppLocalization(@NonNull Context context, String value) {
        // Writes to the same file and key that getAppLocalizationValue reads, so the next reload
        // picks this value up.
        SNSharePreferenceUtil.put(context, context.getPackageName(), APP_LANGUAGE, value);
    }

    //////////////////////////////////////////////////////////////////
    //private
    //////////////////////////////////////////////////////////////////

    private LocalizationType getLocalized(String value) {
        LocalizationType localizationType;
        // Any code other than the two Chinese ones, including unknown text or null, maps to EN_US.
        if (LocalizationType.ZH_TW.value.equals(value)) {
            localizationType = LocalizationType.ZH_TW;
        } else if (LocalizationType.ZH_CN.value.equals(value)) {
            localizationType = LocalizationType.ZH_CN;
        } else {
            localizationType = LocalizationType.EN_US;
        }
        return localizationType;
    }
    private String loadLocalizationFromValues(@NonNull Context context) {
        // Uses the resource value for the device's current configuration.
        return context.getString(R.string.localization_value);
    }
    private String getAppLocalizationValue(@NonNull Context context) {
        // Stored in the preference file named after the package. A missing key yields null.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(APP_LANGUAGE, null);
    }
}
