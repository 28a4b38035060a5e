/*
 * Host callbacks for adding, deleting or previewing a grid image by position.
 */
package com.solsavel.ifooddelivery.logic.ui.order.adapter

interface GridItemClickListener {
    fun addImage(position: Int)
    fun deleteImage(position: Int)
    fun preview(mList: MutableList<String>, position: Int)
}
