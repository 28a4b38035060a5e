/*
 * Callback through which a history address row reports a click with its AddressItemEntity.
 */
package com.solsavel.ifooddelivery.location.address.adapter

import android.view.View
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity

interface HistoryItemClickInterface {
    fun itemClick(view: View, position: Int, address: AddressItemEntity)
}
