package com.solsavel.ifooddelivery.logic.ui.me.collection

import android.view.View

/**
 * A tap on a merchant row.
 */
interface OnMerchantClickListener {
    fun onItemClick(view: View, position: Int, merchant_id: String)
}
