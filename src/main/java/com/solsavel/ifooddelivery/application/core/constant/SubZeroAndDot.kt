package com.solsavel.ifooddelivery.application.core.constant

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Format data
 */
object SubZeroAndDot {
    fun subZeroAndDot(string: String): String {
        var string = string
        // A dot at index 0, as in ".5", fails this check, so such strings are returned unchanged.
        if (string.indexOf(".") > 0) {
            var substring = string.substring(string.indexOf(".") + 1) // Decimal part, at most three digits are checked
            if (substring.length > 3) {
                substring = substring.substring(0, 3)
            }
            // Only the first three decimals are checked, so "2.0004" becomes "2". toInt() throws
            // if the decimals are not digits.
            if (substring.toInt() == 0) { // Cut the decimal part if it is 0
                string = string.substring(0, string.lastIndexOf("."))
            } else if (string.lastIndexOf("0") == string.lastIndex) { // If the last digits are 0, cut them off
                string = string.trimEnd('0')
            }
        }
        return string
    } // For unit price and quantity, format and multiply the amount fields
    /**
     * Multiplies str1 by str2 and formats the result with at most two decimals
     */
    fun mul(str1: String, str2: String): String {
        return decimalTwo(BigDecimal(str1).multiply(BigDecimal(str2)).toDouble())
    }

    private fun decimalTwo(number: Double): String {
        // "0.##" keeps at most two decimals and drops trailing zeros: "2.5" times "3" gives "7.5",
        // and "0.5" times "1" gives "0.5".
        val dFormat = DecimalFormat("0.##")
        return dFormat.format(number)
    }
}
