package com.solsavel.ifooddelivery.logic.data.base.eventbus

/**
 * Number of orders waiting for a rating, shown on the Orders "to rate" tab.
 */
class OrderFragmentEvent(val count: Int?)
