/*
 * Callback an adapter can invoke to delete an item, passing its view, list position and
 * comment_id.
 */
package com.solsavel.ifooddelivery.logic.ui.me.appraise.adapter

import android.view.View

interface DeleteItemClick {
    fun deleteItem(view:View,position:Int,comment_id:String)
}
