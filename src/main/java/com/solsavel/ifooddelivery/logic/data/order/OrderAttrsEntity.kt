/*
 * An ordered food's attribute and its chosen models, Serializable like FoodsEntity.
 */
package com.solsavel.ifooddelivery.logic.data.order

import java.io.Serializable

class OrderAttrsEntity(val order_models: List<OrderModelsEntity>? = null) : Serializable
