/*
 * Static wrappers around Android SharedPreferences: each call opens the named preferences file in
 * MODE_PRIVATE, then reads one key or commits one change. Writers go through an Editor and commit
 * synchronously. The getters without an OrDefault suffix fall back to fixed defaults, and the
 * OrDefault variants take the default from the caller.
 */
package com.solsavel.ifooddelivery.logic.ui.store.image;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static void putInt(Context context, String prefsName, String key, int value) {
        // Android returns the same SharedPreferences instance for a given name, so repeated
        // lookups here share one in-memory copy.
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);

        // commit writes to disk on the calling thread before returning, and its boolean success
        // result is not passed back to the caller.
        editor.commit();
    }

    public static void putLong(Context context, String prefsName, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);

        editor.commit();
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);

        editor.commit();
    }

    public static void putString(Context context, String prefsName, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // Passing null as value is the same as remove(key) for SharedPreferences.
        editor.putString(key, value);

        editor.commit();
    }

    public static long getLong(Context context, String prefsName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as -1, so a stored -1 cannot be told apart from an absent one.
        return prefs.getLong(key, -1);
    }

    public static int getInt(Context context, String prefsName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as 0, so a stored 0 looks absent; getIntOrDefault with a sentinel
        // tells them apart. Reading a key stored with another type throws ClassCastException.
        return prefs.getInt(key, 0);
    }

    public static int getIntOrDefault(Context context, String prefsName, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt(key, value);
    }

    public static boolean getBoolean(Context context, String prefsName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String prefsName, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, value);
    }

    public static String getString(Context context, String prefsName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns null for a missing key.
        return prefs.getString(key, null);
    }

    public static String getStringOrDefault(Context context, String prefsName, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(key, value);
    }

    public static void remove(Context context, String prefsName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void clearPrefs(Context context, String prefsName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // clear removes every key in this preferences file, including ones not written through
        // this class.
        editor.clear();
        editor.commit();
    }

}
