package com.solsavel.ifooddelivery.snpublic.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Time more utils class.
 */
object TimeUtils {

    private const val FORMAT = "yyyy-MM-dd HH:mm:ss"

    // Callers reach the object also as TimeUtils.instance.
    val instance = this

    /**
     * Get timeStamp.
     * @return the stringTimestamp
     */
    fun getTimeStamp(): String {
        val simpleDateFormat = SimpleDateFormat(FORMAT, Locale.getDefault())
        var stringTimestamp = simpleDateFormat.format(Date())
        var reDate = SimpleDateFormat(FORMAT, Locale.getDefault()).parse(stringTimestamp)
        var formatTimestamp = reDate.time.toString()
        if (formatTimestamp.length > 10) {
            formatTimestamp = formatTimestamp.substring(0, formatTimestamp.length - 3)
        }
        return formatTimestamp
    }

    /**
     * Get the day to the week
     */
    fun getDayOfWeek(): Int {
        val date = Date()
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.DAY_OF_WEEK)

    }

    /**
     * Format date.
     *
     * @param time Date to be formatted type string
     * @return Formatted date type string
     */
    fun formatDate(time: String?): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val newTime = time?.toLong() ?: 0L
        return simpleDateFormat.format(Date(newTime * 1000))
    }

    /**
     * Format minutes.
     *
     * @param time Date to be formatted type string
     * @return Formatted date type string
     */
    fun getTimeMinutesFormat(time: String?): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val newTime = time?.toLong() ?: 0L
        return simpleDateFormat.format(Date(newTime * 1000))
    }

    /**
     * Format date time.
     *
     * @param time Date to be formatted type string
     * @return Formatted date time type string
     */
    fun formatDateTime(time: String?): String {
        val simpleDateFormat = SimpleDateFormat(FORMAT, Locale.getDefault())
        val newTime = time?.toLong() ?: 0L
        return simpleDateFormat.format(Date(newTime * 1000))
    }
}
