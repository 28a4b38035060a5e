/*
 * Holds a money amount with its unit and renders it as symbol plus number, choosing zero or two
 * decimals; equality compares amount and unit, and companion factories build one instance per
 * unit.
 */
package com.solsavel.ifooddelivery.snpublic

import kotlin.math.roundToInt

class SNCurrency(var amount: Float, var unit: Unit) {

    enum class Unit {
        CNY {
            override fun symbol() = "\uffe5"
        },

        HKD {
            override fun symbol() = "$"
        },

        MOP {
            override fun symbol() = "MOP"
        };

        abstract fun symbol(): String
    }


    /**
     * When true, toString always passes 0 decimals to format, even for fractional amounts such as
     * 3.25.
     */
    var automaticallyRounded = false


    private val isRound: Boolean
        get() {
            val amountIntegerPart = amount.toInt()  // float 取到整数部分
            // The fraction is rounded to whole hundredths: 3.004 gives 0, so it counts as round
            // and prints with no decimals, while 3.25 gives 25.
            val decimalPart = ((amount - amountIntegerPart) * 100).roundToInt()
            return decimalPart == 0
        }

    /**
     * Otherwise 3.0 is printed with 0 decimals and 3.25 with 2, as decided by isRound.
     */
    override fun toString(): String {
        return if (automaticallyRounded)
            unit.symbol() + amount.format(0)
        else "" + unit.symbol() + "" + amount.format(
            if (isRound) 0 else 2
        )
    }

    /**
     * Only another SNCurrency with an identical amount and the same unit counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is SNCurrency) {
            return false
        }
        val currency = other as SNCurrency?
        return amount == currency!!.amount && unit == currency.unit
    }

    companion object {
        fun MOP(amount: Float): SNCurrency {
            return SNCurrency(amount, Unit.MOP)
        }

        /**
         * Forwards to MOP; the two non-ASCII factories below likewise forward to HKD and CNY.
         */
        fun 葡币(数额: Float): SNCurrency {
            return MOP(数额)
        }

        fun HKD(amount: Float): SNCurrency {
            return SNCurrency(amount, Unit.HKD)
        }

        fun 港币(数额: Float): SNCurrency {
            return HKD(数额)
        }

        fun CNY(amount: Float): SNCurrency {
            return SNCurrency(amount, Unit.CNY)
        }

        fun 人民币(数额: Float): SNCurrency {
            return CNY(数额)
        }
    }

}
