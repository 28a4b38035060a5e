/*
 * A chosen model's id and name, Serializable so it can sit inside OrderAttrsEntity.
 */
package com.solsavel.ifooddelivery.logic.data.order

import java.io.Serializable

class OrderModelsEntity(val model_id: String? = null, val model_name: String? = null) : Serializable
