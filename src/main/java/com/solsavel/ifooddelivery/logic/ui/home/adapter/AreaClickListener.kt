/*
 * Callback for an area item click with its position and nullable area_id.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.view.View

interface AreaClickListener {
    fun onAreaItemClick(view: View, position: Int, area_id: String?)
}
