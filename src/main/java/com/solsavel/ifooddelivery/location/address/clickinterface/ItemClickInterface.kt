package com.solsavel.ifooddelivery.location.address.clickinterface

import android.view.View
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity

/**
 * 实现RecyclerView Item的点击事件
 */
interface ItemClickInterface {
    /**
     * View需要Tag，保存属性值
     */
    fun itemClick(view: View, position: Int, address: AddressItemEntity)
}
