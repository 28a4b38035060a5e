/*
 * Formats now with a SimpleDateFormat pattern, in the default time zone and US locale.
 */
package com.selbelix.taifung.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
