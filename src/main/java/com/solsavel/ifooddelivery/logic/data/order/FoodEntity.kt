package com.solsavel.ifooddelivery.logic.data.order

/** A food to refund by itself (partial refunds are not offered: the whole order is refunded). */
class FoodEntity
