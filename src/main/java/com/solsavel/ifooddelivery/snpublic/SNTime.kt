/*
 * Represents a time of day as hour, minute and second. It can be built from separate parts, a
 * count of seconds or a Date, and two instances are compared field by field.
 */
package com.solsavel.ifooddelivery.snpublic

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SNTime {
    var _hour: Int = 0
    var _minute: Int = 0
    var _second: Int = 0

    constructor()

    /**
     * The values are added onto fields that start at zero, hours first, so a negative second
     * borrows from the minutes already set.
     */
    constructor(hour: Int, minute: Int, second: Int) : this() {
        this.hour += hour
        this.minute += minute
        this.second += second
    }

    constructor(seconds: Int) : this(0, 0, seconds)

    constructor(date: Date) : this() {
        // The 24-hour pattern yields three numeric parts, so 14:05:09 becomes hour 14, minute 5
        // and second 9. A part that fails to parse falls back to 0.
        val formatter = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
        formatter.format(date).split(":").apply {
            this@SNTime.second = this[2].toIntOrNull() ?: 0
            this@SNTime.minute = this[1].toIntOrNull() ?: 0
            this@SNTime.hour = this[0].toIntOrNull() ?: 0
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is SNTime) {
            return false
        }

        return this.hour == other.hour && this.minute == other.minute && this.second == other.second
    }

    companion object {
        /**
         * Both properties build a new instance on every read, so now reflects the clock at each
         * access.
         */
        val zero: SNTime
            get() = SNTime(0, 0, 0)

        val now: SNTime
            get() = SNTime(Date())
    }
}
