package com.solsavel.ifooddelivery.snpublic

import com.solsavel.ifooddelivery.snpublic.extensions.absolute

// Negative values are stored as 0.
var SNTime.hour: Int
    get() = this.hour
    set(value) {
        if (value >= 0) this.hour = value
        else this.hour = 0
    }


// A negative value takes one hour off and subtracts its absolute value; 60 or more carries whole hours over.
var SNTime.minute: Int
    get() = this.minute
    set(value) {
        when {
            value < 0 -> if (hour > 1) {
                hour--
                minute -= value.absolute
            } else minute = 0
            value >= 60 -> {
                // Whole hours and leftover minutes are split: 135 gives 2 hours and 15 minutes.
                var hourToAdd = value / 60
                val resultedValue = value % 60
                if (minute + resultedValue >= 60) {
                    hourToAdd += (60 - resultedValue + minute) / 60
                    minute = 0
                } else minute = resultedValue
                hour += hourToAdd
            }
            minute + value >= 60 -> hour += (60 - value + minute) / 60
            else -> minute = value
        }
    }


// A negative value takes one minute (or one hour, setting minutes to 59) off and subtracts its absolute value;
// 60 or more carries whole minutes over.
var SNTime.second: Int
    get() = this.second
    set(value) {
        when {
            value < 0 -> if (minute > 1) {
                minute--
                second -= value.absolute
            } else if (hour > 1) {
                hour--
                minute = 59
                second -= value.absolute
            } else second = 0
            value >= 60 -> {
                // Whole minutes and leftover seconds are split: 125 gives 2 minutes and 5 seconds.
                var minuteToAdd = value / 60
                val resultedValue = value % 60
                if (second + resultedValue >= 60) {
                    minuteToAdd += (60 - resultedValue + second) / 60
                    second = 0
                } else second = resultedValue
                minute += minuteToAdd
            }
            second + value >= 60 -> minute += (60 - value + second) / 60
            else -> second = value
        }
    }

/**
 * Each operator builds a new SNTime from the receiver's fields and leaves the receiver unchanged.
 */
operator fun SNTime.inc(): SNTime = SNTime(hour = hour, minute = minute, second = second + 1)
/**
 * Passes second - 1, so at second 0 the constructor receives -1.
 */
operator fun SNTime.dec(): SNTime = SNTime(hour = hour, minute = minute, second = second - 1)
/**
 * Adds each field separately: 0:40:50 plus 0:30:20 passes minute 70 and second 70 to the
 * constructor.
 */
operator fun SNTime.plus(another: SNTime): SNTime = SNTime(
    hour = hour + another.hour,
    minute = minute + another.minute,
    second = second + another.second
)
