/*
 * Turns any value into JSON and parses a JSON object into a map of string keys to nullable
 * strings, building a fresh Gson for each call.
 */
package com.solsavel.ifooddelivery.snpublic.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * JSON through Gson; callers also know it as JsonSerializer.
 */
object FoodJsonEncoder {
    val JsonSerializer = this

    fun encode(any: Any?): String = Gson().toJson(any)

    fun toJson(any: Any?) = encode(any)

    fun decode(json: String): Map<String, String?> = Gson().fromJson(json, object : TypeToken<Map<String, String?>>() {}.type)
}

typealias JsonSerializer = FoodJsonEncoder
