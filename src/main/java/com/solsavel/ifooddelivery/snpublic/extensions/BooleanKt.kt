/*
 * Reads a Boolean as itself or negated: two members negate it, and one returns it unchanged.
 */
package com.solsavel.ifooddelivery.snpublic.extensions

fun Boolean.getOpposite(): Boolean = !this

val Boolean.no: Boolean
    get() {
        return !this
    }

val Boolean.yes: Boolean
    get() {
        return this
    }
