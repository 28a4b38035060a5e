package com.solsavel.snlibrary.util;

/**
 * helper class
 */

public class SNString {

    /**
     * generate localized string with default If you have not set the current localization type
     * @param  zh_TW String
     * @param  zh_CN String
     * @return String
     */
    public static String localized(String zh_TW, String zh_CN) {
        // English is passed as null, so in EN_US this returns the zh_TW text.
        return SNLocalization.getInstance().getLocalized(zh_TW, zh_CN, null);
    }

    /**
     * generate localized string with default If you have not set the current localization type
     * @param  zh_TW String
     * @param  zh_CN String
     * @param  en_US String
     * @return String
     */
    public static String localized(String zh_TW, String zh_CN, String en_US) {
        // A null zh_CN or en_US value falls back to zh_TW. A null zh_TW is returned as null.
        return SNLocalization.getInstance().getLocalized(zh_TW, zh_CN, en_US);
    }
}
