/*
 * Converts a merchant's chosen foods into order-submission messages, keeping input order. Each
 * food becomes an OrderFoodsMessage, each of its attrs a CommitAttrsEntity, and each model is
 * reduced to its model_id string. Empty input yields an empty list.
 */
package com.solsavel.ifooddelivery.logic.data.order.extentions

import com.solsavel.ifooddelivery.logic.data.order.CommitAttrsEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsMessage
import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity

fun List<MerchantEntity.Category.Food>.toMutableListFood(): MutableList<OrderFoodsMessage> {
    val messages: MutableList<OrderFoodsMessage> = mutableListOf()
    this.forEach {
        // The count is sent as text, so num 2 becomes "2".
        val food = OrderFoodsMessage(it.food_id, it.num.toString(),it.attrs.toMutableListFoodAttrs())
        messages.add(food)
    }

    return messages
}

fun List<MerchantEntity.Category.Food.FoodAttrs>.toMutableListFoodAttrs():MutableList<CommitAttrsEntity>{
    val attrs: MutableList<CommitAttrsEntity> = mutableListOf()
    this.forEach {
        val attr = CommitAttrsEntity(it.attr_id , it.models.toMutableModels())
        attrs.add(attr)
    }

    return attrs
}

fun List<MerchantEntity.Category.Food.FoodAttrs.FoodModel>.toMutableModels():MutableList<String>{
    val models: MutableList<String> = mutableListOf()
    this.forEach {
        models.add(it.model_id)
    }
    return  models
}
