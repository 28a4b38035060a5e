/*
 * Sign checks on Int, written as properties; zero counts as neither above nor below zero.
 */
package com.solsavel.ifooddelivery.application.core.common.util

val Int.aboveZero: Boolean
    get() = this > 0

val Int.belowZero: Boolean
    get() = this < 0
