package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * The cashier's payment countdown reached zero.
 */
class TimingFinished
