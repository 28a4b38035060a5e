/*
 * Builds a string key for an item from its attributes' model ids, appending a dash and then each
 * non-empty model_id, attribute by attribute in list order.
 */
package com.solsavel.ifooddelivery.logic.ui.order.utils

import com.solsavel.ifooddelivery.logic.data.order.OrderAttrsEntity

object ModelsUtil {

    fun getFoodNewId(whole_attrs: List<OrderAttrsEntity>?): String {
        val sb = StringBuffer()
        whole_attrs?.let {
            whole_attrs.map { it.order_models }
                    .forEach {
                        it?.let {
                            for (models in it) {
                                if (!models.model_id.isNullOrEmpty()) {
                                    sb.run {
                                        append("-")
                                        append(models.model_id)
                                    }
                                }
                            }
                        }
                    }
        }
        // For model ids "3" and "7" the result is "-3-7". A null list, or one with no non-empty
        // ids, gives an empty string.
        return sb.toString()
    }
}
