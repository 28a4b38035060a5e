/*
 * Gives an Int's absolute value by negating negatives, so Int.MIN_VALUE comes back unchanged
 * because its negation overflows.
 */
package com.solsavel.ifooddelivery.snpublic.extensions

val Int.absolute: Int get() = if (this < 0) -this else this
