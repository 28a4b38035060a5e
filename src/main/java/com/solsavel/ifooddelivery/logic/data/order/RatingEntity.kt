package com.solsavel.ifooddelivery.logic.data.order

/** An uploaded rating picture. */
class RatingEntity(val url: String? = null)
