package com.solsavel.ifooddelivery.snpublic

// Negative values are stored as 0.
var SNTime.hour: Int
    get() = this._hour
    set(value) {
        if (value >= 0) this._hour = value
        else this._hour = 0
    }


// Values outside 0..59 carry whole hours over or borrow them: 135 gives 2 hours and 15 minutes.
var SNTime.minute: Int
    get() = this._minute
    set(value) = setTotalSeconds((hour * 60 + value) * 60 + second)


// Values outside 0..59 carry whole minutes over or borrow them: -1 at 0:05:00 gives 0:04:59.
var SNTime.second: Int
    get() = this._second
    set(value) = setTotalSeconds((hour * 60 + minute) * 60 + value)

// A total below zero is stored as 0:00:00.
private fun SNTime.setTotalSeconds(total: Int) {
    val seconds = if (total < 0) 0 else total
    this._hour = seconds / 3600
    this._minute = seconds / 60 % 60
    this._second = seconds % 60
}

// PayingActivity's call form of minute and second.
@JvmName("minuteOf") fun SNTime.getMinute(): Int = minute
@JvmName("secondOf") fun SNTime.getSecond(): Int = second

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
