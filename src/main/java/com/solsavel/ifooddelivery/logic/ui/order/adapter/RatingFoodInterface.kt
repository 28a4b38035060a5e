package com.solsavel.ifooddelivery.logic.ui.order.adapter

/**
 * A food rated good (smile) or bad (cry).
 */
interface RatingFoodInterface {
    fun smileClick(food_id: String)
    fun cryClick(food_id: String)
}
