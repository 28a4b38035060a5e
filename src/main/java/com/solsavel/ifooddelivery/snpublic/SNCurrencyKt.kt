/*
 * Gives SNCurrency arithmetic and comparison operators, along with Chinese aliases for the type
 * and its Unit. Operators that return a value build a new SNCurrency from the receiver's amount
 * and unit. The Assign forms overwrite the receiver's amount in place, so every reference to that
 * object sees the change. An SNCurrency operand contributes only its amount, and its unit is never
 * read. Subtraction never yields less than 0.
 */
package com.solsavel.ifooddelivery.snpublic

typealias 货币 = SNCurrency

typealias 货币单位 = SNCurrency.Unit

// Returns a copy one more than the receiver, which ++ assigns to the variable; the receiver is left as it is.
operator fun SNCurrency.inc(): SNCurrency {
    val curAmount: Float = this.amount
    return SNCurrency(curAmount + 1f, this.unit)
}

// Returns a copy one less than the receiver, which -- assigns to the variable; the receiver is left as it is.
operator fun SNCurrency.dec(): SNCurrency {
    var curAmount: Float = 0f

    // An amount below 1, e.g. 0.5, gives 0, as minus clamps at 0.
    if (this.amount >= 1) {
        curAmount = this.amount.minus(1f)
    }

    return SNCurrency(curAmount, this.unit)
}

/**
 * Compares amounts alone, so 5 in one unit ranks above 3 in any other unit.
 */
operator fun SNCurrency.compareTo(another: SNCurrency): Int = this.amount!!.compareTo(another.amount!!)

operator fun SNCurrency.compareTo(number: Float): Int = this.amount!!.compareTo(number)

/**
 * The Int is compared numerically with the Float amount, so an amount of 2.5 is below 3.
 */
operator fun SNCurrency.compareTo(number: Int): Int = this.amount!!.compareTo(number)

operator fun SNCurrency.plus(another: SNCurrency): SNCurrency {
    return SNCurrency(this.amount!!.plus(another.amount!!), this.unit)
}

operator fun SNCurrency.plus(increment: Float): SNCurrency {
    return SNCurrency(this.amount!!.plus(increment), this.unit)
}

operator fun SNCurrency.plus(increment: Int): SNCurrency {
    return SNCurrency(this.amount!!.plus(increment), this.unit)
}

/**
 * Mutates the receiver: after a += b, a holds the sum and b is unchanged.
 */
operator fun SNCurrency.plusAssign(another: SNCurrency) {
    this.amount = this.amount!!.plus(another.amount!!)
}

operator fun SNCurrency.plusAssign(number: Float) {
    this.amount = this.amount!!.plus(number)
}

operator fun SNCurrency.plusAssign(number: Int) {
    this.amount = this.amount!!.plus(number)
}

operator fun SNCurrency.minus(another: SNCurrency): SNCurrency {
    // Clamps at 0: 5 minus 3 gives 2, while 3 minus 5, or two equal amounts, gives 0.
    return SNCurrency(if (this.amount!! > another.amount!!) this.amount!!.minus(another.amount!!) else 0f, this.unit)
}

operator fun SNCurrency.minus(decrement: Float): SNCurrency {
    return SNCurrency(if (this.amount!! > decrement) this.amount!!.minus(decrement) else 0f, this.unit)
}

operator fun SNCurrency.minus(decrement: Int): SNCurrency {
    return SNCurrency(if (this.amount!! > decrement) this.amount!!.minus(decrement) else 0f, this.unit)
}

/**
 * Same clamp as minus, but written into the receiver: an amount of 2 minus 7 leaves 0.
 */
operator fun SNCurrency.minusAssign(another: SNCurrency) {
    this.amount = if (this.amount!! > another.amount!!) this.amount!!.minus(another.amount!!) else 0f
}

operator fun SNCurrency.minusAssign(number: Float) {
    this.amount = if (this.amount!! > number) this.amount!!.minus(number) else 0f
}

operator fun SNCurrency.minusAssign(number: Int) {
    this.amount = if (this.amount!! > number) this.amount!!.minus(number) else 0f
}

/**
 * Multiplies the raw amounts, so 2 times 3 gives 6 in the receiver's unit.
 */
operator fun SNCurrency.times(another: SNCurrency): SNCurrency {
    return SNCurrency(this.amount!!.times(another.amount!!), this.unit)
}

operator fun SNCurrency.times(number: Float): SNCurrency {
    return SNCurrency(this.amount!!.times(number), this.unit)
}

operator fun SNCurrency.times(number: Int): SNCurrency {
    return SNCurrency(this.amount!!.times(number), this.unit)
}

operator fun SNCurrency.timesAssign(another: SNCurrency) {
    this.amount = this.amount!!.times(another.amount!!)
}

operator fun SNCurrency.timesAssign(number: Float) {
    this.amount = this.amount!!.times(number)
}

operator fun SNCurrency.timesAssign(number: Int) {
    this.amount = this.amount!!.times(number)
}

/**
 * Uses the default locale for the decimal mark, so 3.14159f.format(2) gives "3.14" or "3,14".
 */
fun Float.format(digits: Int) = String.format("%.${digits}f", this)
