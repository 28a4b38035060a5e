package com.solsavel.ifooddelivery.logic.ui.order.adapter

/**
 * A cell of the rating picture grid: the add button (url "") or an uploaded picture.
 */
class PictureEntity(val url: String, val type: PictureType)

enum class PictureType(val value: Int) {
    TYPE_ADD(0), TYPE_PIC(1)
}
