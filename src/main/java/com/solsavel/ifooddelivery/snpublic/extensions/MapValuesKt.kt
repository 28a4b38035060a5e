package com.solsavel.ifooddelivery.snpublic.extensions

fun Map<String, Any>.getInt(key: String): Int? {
    // An Int passes through, a String is parsed ("4.2" gives null), other types give null.
    return this[key] as? Int ?: getString(key)?.toIntOrNull()
}

fun Map<String, Any>.getLong(key: String): Long? {
    return this[key] as? Long ?: getString(key)?.toLongOrNull()
}

fun Map<String, Any>.getFloat(key: String): Float? {
    return this[key] as? Float ?: getString(key)?.toFloatOrNull()
}

fun Map<String, Any>.getDouble(key: String): Double? {
    return this[key] as? Double ?: getString(key)?.toDoubleOrNull()
}

// An int value of 1 or the string "1" means true.
fun Map<String, Any>.getBoolean(key: String): Boolean? {
    // Null only for a missing key or a value that is neither Int nor String; "abc" gives false.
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
