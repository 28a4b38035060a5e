package com.solsavel.ifooddelivery.snpublic.extensions

fun Map<String, Any>.int(key: String): Int? {
    // An Int passes through, a String is parsed ("4.2" gives null), other types give null.
    return this[key] as? Int ?: string(key)?.toIntOrNull()
}

fun Map<String, Any>.long(key: String): Long? {
    return this[key] as? Long ?: string(key)?.toLongOrNull()
}

fun Map<String, Any>.float(key: String): Float? {
    return this[key] as? Float ?: string(key)?.toFloatOrNull()
}

fun Map<String, Any>.double(key: String): Double? {
    return this[key] as? Double ?: string(key)?.toDoubleOrNull()
}

// An int value of 1 or the string "1" means true.
fun Map<String, Any>.boolean(key: String): Boolean? {
    // Null only for a missing key or a value that is neither Int nor String; "abc" gives false.
    return int(key)?.let { it == 1 } ?: string(key)?.let { it == "1" }
}

fun Map<String, Any>.string(key: String): String? {
    return this[key] as? String
}

@Suppress("UNCHECKED_CAST")
fun <T> Map<String, Any>.array(key: String): List<T>? {
    return this[key] as? List<T>
}

@Suppress("UNCHECKED_CAST")
fun Map<String, Any>.standardMap(key: String): Map<String, Any>? {
    return this[key] as? Map<String, Any>
}
