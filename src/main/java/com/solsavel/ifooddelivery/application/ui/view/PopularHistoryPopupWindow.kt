/*
 * Shows a full-size popup of popular and history search labels below an anchor view. popularSearch
 * and historySearch each turn their entity list into label strings and hand them to the matching
 * SearchWrapView. A tapped label is sent back through phClick with the entity at the tapped index,
 * and historySearch also wires the history clear button. A null list leaves its section untouched.
 */
package com.solsavel.ifooddelivery.application.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.PopupWindow
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.ui.view.wraplayout.SearchWrapView
import com.solsavel.ifooddelivery.application.ui.view.wraplayout.addAll
import com.solsavel.ifooddelivery.logic.data.home.HistoryEntity
import com.solsavel.ifooddelivery.logic.data.home.PopularEntity
import com.solsavel.ifooddelivery.logic.ui.home.listenerInterface.PHClickListener

@SuppressLint("InflateParams")
class PopularHistoryPopupWindow(val context: Context, val phClick:PHClickListener): PopupWindow() {
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.popular_history_popuwindow, null)

        this.contentView = view
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Because the popup is not focusable, it does not take input focus from the window
        // underneath.
        this.isFocusable = false
        this.isOutsideTouchable = true
        this.update()
        this.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context,R.color.colorWhite)))
        this.animationStyle = R.style.popupWindowAnim

    }

    fun popularSearch(popularList: List<PopularEntity>?){
        val popularLabels = ArrayList<String>()
        if (popularList != null) {
            for (j in popularList.indices){
                // Calling toString on a nullable name yields the text "null" instead of failing.
                popularLabels.add(popularList[j].name.toString())
            }
        val view = this.contentView.findViewById<SearchWrapView>(R.id.search_popular)
        view.addAll(popularLabels)
        // The tap index maps straight back into popularList because one label was added per
        // entity, in the same order.
        view.setOnItemClick {
            val data = popularList[it]
            phClick.popularClick(data.id, data.name)
        }
        }
    }

    fun historySearch(historyList: List<HistoryEntity>?){
        val historyLabels = ArrayList<String>()
        if (historyList != null) {
            for (j in historyList.indices){
                historyLabels.add(historyList[j].keyname.toString())
            }
            val view = this.contentView.findViewById<SearchWrapView>(R.id.search_history)
            view.addAll(historyLabels)
            view.setOnItemClick {
                val data = historyList[it]
                phClick.historyClick(data.search_history_id, data.keyname)
            }
            // The clear button is wired only when a non-null history list arrives, and it passes
            // the history wrap view to the listener.
            this.contentView.findViewById<ImageButton>(R.id.search_history_clear).setOnClickListener {
                phClick.clearClick(view)
            }

        }
    }

    /**
     * Same toggle as the filter popup: a call while the popup is open dismisses it.
     */
    fun showPopupWindow(view: View) {
        if (this.isShowing) {
            this.dismiss()
        } else {
            this.showAsDropDown(view)
        }
    }
}
