package com.solsavel.ifooddelivery.snpublic.utils

import java.util.Locale

object CalculateDistanceUtil {
    /**
     * Metres as text to "850m" or "1.2km"; empty when not a number.
     */
    fun formatDistance(distance: String?): String {
        val metres = distance?.toDoubleOrNull() ?: return ""
        return if (metres < 1000) "${metres.toInt()}m" else String.format(Locale.US, "%.1fkm", metres / 1000)
    }
}
