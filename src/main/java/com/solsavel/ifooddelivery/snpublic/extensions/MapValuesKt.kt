package com.solsavel.ifooddelivery.snpublic.extensions

fun Map<String, Any>.getInt(key: String): Int? {
    // A number (Gson reads every JSON number as Double) is converted, a String is parsed ("4.2" gives
    // null), other types give null.
    return (this[key] as? Number)?.toInt() ?: getString(key)?.toIntOrNull()
}

fun Map<String, Any>.getLong(key: String): Long? {
    return (this[key] as? Number)?.toLong() ?: getString(key)?.toLongOrNull()
}

fun Map<String, Any>.getFloat(key: String): Float? {
    return (this[key] as? Number)?.toFloat() ?: getString(key)?.toFloatOrNull()
}

fun Map<String, Any>.getDouble(key: String): Double? {
    return (this[key] as? Number)?.toDouble() ?: getString(key)?.toDoubleOrNull()
}

// An int value of 1 or the string "1" means true.
fun Map<String, Any>.getBoolean(key: String): Boolean? {
    // Null only for a missing key or a value that is neither a number nor a String; "abc" gives false.
    return getInt(key)?.let { it == 1 } ?: getString(key)?.let { it == "1" }
}

fun Map<String, Any>.getString(key: String): String? {
    return this[key] as? String
}

@Suppress("UNCHECKED_CAST")
fun <T> Map<String, Any>.getArray(key: String): List<T>? {
    return this[key] as? List<T>
}

@Suppress("UNCHECKED_CAST")
fun Map<String, Any>.getStandardMap(key: String): Map<String, Any>? {
    return this[key] as? Map<String, Any>
}
