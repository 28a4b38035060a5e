package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * The cashier was left without paying.
 */
class OrderPayCancel(val isCancelPay: Boolean)
