package com.solsavel.snlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Map;

/**
 * share preference manager
 */

public class SNSharePreferenceUtil {
    /**
     * put value to share preferrence
     * @param context android.content.Context
     * @param name String
     * @param key String
     * @param value Object
     */
    public static void put(@NonNull Context context, String name, String key, @NonNull Object value) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The runtime type of value picks the typed setter. Any other type is stored as its
        // toString() text, so it reads back only as a String. A null value fails at toString().
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // Nothing reports a failed write.
        editor.apply();
    }

    /**
     * get value from SharePreference
     * @param context android.content.Context
     * @param name String
     * @param key String
     * @param defaultObject Object
     * @return Object
     */
    public static Object get(@NonNull Context context, String name, String key, @NonNull Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The type of the default decides which getter runs. For example, an Integer default reads
        // with getInt. A default of any other type, or null, is returned unchanged without reading
        // the file.
        Object value = defaultObject;

        if (value instanceof String) {
            value =  sp.getString(key, (String) value);
        } else if (value instanceof Integer) {
            value = sp.getInt(key, (Integer) value);
        } else if (value instanceof Long) {
            value = sp.getLong(key, (Long) value);
        } else if (value instanceof Float) {
            value = sp.getFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) value);
        }
        return value;
    }


    public static String getString(@NonNull Context context, String name, String key, String defaultObject) {
        // The cast assumes the stored value has the default's type. If it holds another type under
        // this key, SharedPreferences throws ClassCastException.
        return (String) get(context, name, key, defaultObject);
    }

    public static Integer getInt(@NonNull Context context, String name, String key, Integer defaultObject) {
        return (Integer) get(context, name, key, defaultObject);
    }

    public static Long getLong(@NonNull Context context, String name, String key, Long defaultObject) {
        return (Long) get(context, name, key, defaultObject);
    }

    public static Float getFloat(@NonNull Context context, String name, String key, Float defaultObject) {
        return (Float) get(context, name, key, defaultObject);
    }

    public static Boolean getBoolean(@NonNull Context context, String name, String key, Boolean defaultObject) {
        return (Boolean) get(context, name, key, defaultObject);
    }


    /**
     * remove value from SharePreference
     * @param context android.content.Context
     * @param name String
     * @param key String
     */
    public static void remove(@NonNull Context context, String name, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Asynchronous like put. A later read in this process already sees the key as gone.
        editor.apply();
    }

    /**
     * clear SharePreference value
     * @param context android.content.Context
     * @param name String
     */
    public static void clear(@NonNull Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears every key in the named file, not only the keys this class wrote.
        editor.clear();
        editor.apply();
    }

    /**
     * whether has value from SharePreference
     * @param context android.content.Context
     * @param name String
     * @param key String
     * @return Boolean
     */
    public static Boolean contains(@NonNull Context context, String name, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * get all value from SharePreference
     * @param context android.content.Context
     * @param name String
     * @return Map
     */
    public static Map<String, ?> getAll(@NonNull Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns every entry in the file. The values keep the types they were saved with.
        return sp.getAll();
    }
}
