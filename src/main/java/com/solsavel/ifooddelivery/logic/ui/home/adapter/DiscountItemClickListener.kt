/*
 * Callback for a discount item click with its position and nullable offer_type_id.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.view.View

interface DiscountItemClickListener {
    fun discountItemClick(view: View, position: Int, offer_type_id: String?)
}
