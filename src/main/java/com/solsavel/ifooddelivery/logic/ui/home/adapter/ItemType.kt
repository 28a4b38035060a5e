package com.solsavel.ifooddelivery.logic.ui.home.adapter

/**
 * Row types of the home list.
 */
enum class ItemType(val value: Int) {
    HEADER_VIEW(0),
    CHOOSE_BAR(1),
    STORE(2)
}
