/*
 * Home callbacks for the intelligent sorting and distance controls, plus merchant item clicks with
 * nullable merchants_id.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.view.View

/* 回调监听 */

interface OnHomeClickListener{
    fun onIntelligentSortingClick(v: View)
    fun onDistanceClick(v: View)
    fun onItemClick(view: View, position: Int, merchants_id: String?)
}
