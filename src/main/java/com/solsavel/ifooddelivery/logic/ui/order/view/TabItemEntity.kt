package com.solsavel.ifooddelivery.logic.ui.order.view

/**
 * Title, selection state and badge count of an Orders tab.
 */
class TabItemEntity {
    var title: CharSequence? = null
    var state: Int = 0
    var count: Int = 0
        private set

    fun setRateCount(count: Int) {
        this.count = count
    }
}
