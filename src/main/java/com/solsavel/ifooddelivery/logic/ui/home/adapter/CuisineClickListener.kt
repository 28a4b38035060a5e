/*
 * Callback for a cuisine item click with its position and nullable cuisine_id.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.view.View

interface CuisineClickListener {
    fun onCuisineItemClick(view: View, position: Int, cuisine_id: String?)
}
