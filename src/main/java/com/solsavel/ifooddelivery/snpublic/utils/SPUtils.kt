/*
 * Wraps one private SharedPreferences file so that values can be stored and read without typed
 * calls. The method is chosen by each value's runtime type, so a key must be read with a default
 * of the same type it was written with.
 */
package com.solsavel.ifooddelivery.snpublic.utils

import android.content.Context

/**
 *  Sp工具类
 */

object SPUtils {

    /**
     * Every method opens this one file, so clear() removes keys written by any caller.
     */
    private var fileName = "share_data"

    fun put(context: Context, key: String, any: Any) {
        val edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
        // Types not listed here are stored as their toString() text, so a Double 1.5 is saved as
        // the string "1.5".
        when (any) {
            is String -> edit.putString(key, any.toString())
            is Int -> edit.putInt(key, any)
            is Boolean -> edit.putBoolean(key, any)
            is Float -> edit.putFloat(key, any)
            is Long -> edit.putLong(key, any)
            else -> edit.putString(key, any.toString())
        }
        // apply() updates the in-memory values at once and writes them to disk in the background.
        edit.apply()
    }

    fun get(context: Context, key: String, any: Any): Any {
        val sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // The default's type picks the getter, and SharedPreferences throws ClassCastException if
        // the stored value has another type. For unlisted types the default is returned without
        // reading, so a Double written by put never comes back.
        return when (any) {
            is String -> sharedPreferences.getString(key, any)
            is Int -> sharedPreferences.getInt(key, any)
            is Boolean -> sharedPreferences.getBoolean(key, any)
            is Long -> sharedPreferences.getLong(key, any)
            is Float -> sharedPreferences.getFloat(key, any)
            else -> any
        }
    }

    fun remove(context: Context, key: String) {
        val sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()
        edit.remove(key)
        edit.apply()
    }

    fun clear(context: Context) {
        val sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()
        edit.clear()
        edit.apply()
    }

    /**
     * 查询某个key值是否存在
     */
    fun contains(context: Context, key: String): Boolean {
        val sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        return sharedPreferences.contains(key)
    }

    /**
     * 返回所有键值对
     */
    fun getAll(context: Context): Map<String, *> {
        val sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // The returned map comes straight from SharedPreferences and must not be modified.
        return sharedPreferences.all
    }
}
