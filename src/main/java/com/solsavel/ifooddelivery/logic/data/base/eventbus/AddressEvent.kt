package com.solsavel.ifooddelivery.logic.data.base.eventbus

import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity

/**
 * 收货地址选择事件: type CHOSEN with the picked address, or CANCELLED (null) when the picker closes without one.
 */
class AddressEvent(val type: Int, val address: AddressItemEntity?) {
    companion object {
        const val CHOSEN = 1
        const val CANCELLED = 5
    }
}
