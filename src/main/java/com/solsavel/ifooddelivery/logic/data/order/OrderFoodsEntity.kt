package com.solsavel.ifooddelivery.logic.data.order

/** The detail's food lines are the list's food lines, so the rating screen takes either. */
typealias OrderFoodsEntity = FoodsEntity
