/*
 * Builds three equal-width text tabs in code and colours the chosen one primary and the others
 * grey. A tap and a call to selectItem take the same path: recolour the tabs, then report the
 * index to the listener set by setOnMenuChecked.
 */
package com.solsavel.ifooddelivery.logic.ui.home.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R

/**
 * The bottom tabs Home / Orders / Me; choosing one (by tap or selectItem) reports its index.
 */
class MainNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var onMenuChecked: ((index: Int) -> Unit)? = null
    /**
     * Width 0 with weight 1 splits the row into thirds.
     */
    private val tabs = listOf(R.string.main_tab_home, R.string.main_tab_order, R.string.main_tab_me).mapIndexed { index, title ->
        TextView(context).apply {
            setText(title)
            gravity = Gravity.CENTER
            textSize = 14f
            setOnClickListener { selectItem(index) }
            this@MainNavigationView.addView(this, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    /**
     * Runs after tabs is built, because Kotlin initialises in declaration order. It only colours
     * tab 0 and reports nothing.
     */
    init {
        showSelected(0)
    }

    fun setOnMenuChecked(listener: (index: Int) -> Unit) {
        onMenuChecked = listener
    }

    fun selectItem(index: Int) {
        showSelected(index)
        // The listener is called even when the index is already selected. An index outside 0..2
        // greys every tab but is still reported.
        onMenuChecked?.invoke(index)
    }

    private fun showSelected(index: Int) {
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(ContextCompat.getColor(context, if (i == index) R.color.colorPrimary else R.color.colorGray))
        }
    }
}
