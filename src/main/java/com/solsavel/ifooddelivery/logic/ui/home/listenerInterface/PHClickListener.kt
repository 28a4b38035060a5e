/*
 * Callbacks for the keyword popup; ids and names may be null, and clearClick gets the
 * SearchWrapView that was tapped.
 */
package com.solsavel.ifooddelivery.logic.ui.home.listenerInterface

import com.solsavel.ifooddelivery.application.ui.view.wraplayout.SearchWrapView

/**
 * Taps in the popular / history keyword popup.
 */
interface PHClickListener {
    fun popularClick(id: String?, name: String?)
    fun historyClick(search_history_id: String?, keyname: String?)
    fun clearClick(view: SearchWrapView)
}
