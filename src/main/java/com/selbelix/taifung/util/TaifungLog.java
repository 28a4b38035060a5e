package com.selbelix.taifung.util;

import android.util.Log;

/**
 * SDK log, written only when tag "Taifung" is loggable at DEBUG (adb shell setprop log.tag.Taifung DEBUG).
 */
public class TaifungLog {
    private static final String TAG = "Taifung";

    public static void d(String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, msg);
    }

    public static void d(Throwable t) {
        d(t, "");
    }

    public static void d(Throwable t, String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, msg, t);
    }
}
