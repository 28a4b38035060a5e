/*
 * A plain row-click callback with the clicked view and its position.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

import android.view.View

interface OnItemClickListener {
    fun onItemClick(v: View, position: Int)
}
