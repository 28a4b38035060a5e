package com.solsavel.ifooddelivery.application.core.common.util

/**
 * Copies the list into a new ArrayList; returns null for a null or empty list.
 */
fun <T> MutableList<T>?.toArrayList(): ArrayList<T>? {
    return this?.let {
        var arrayList: ArrayList<T>? = null
        // An empty list yields null, never an empty ArrayList, so callers must handle null.
        if (it.isNotEmpty()) {
            arrayList = ArrayList<T>()
            arrayList.addAll(it)
        }
        arrayList
    }
}
