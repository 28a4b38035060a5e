/*
 * Rebuilds all its rows in render whenever offers, expanded or active changes, so the three
 * setters can be called in any order. It starts collapsed and active. It never toggles itself; the
 * owner must call expand or collapse.
 */
package com.solsavel.ifooddelivery.logic.ui.home.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.logic.data.home.OfferEntity

/**
 * A merchant's offers, one line each: collapsed it shows the first line and a "N offers" toggle.
 * Inactive (closed or out-of-range) merchants show them grey.
 */
class OfferExpandView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnActivityClickListener {
        fun onClick()
    }

    private var offers: List<OfferEntity> = emptyList()
    private var expanded = false
    private var active = true

    init {
        orientation = VERTICAL
    }

    fun setOffers(offers: List<OfferEntity>?) {
        this.offers = offers ?: emptyList()
        render()
    }

    fun expand() {
        expanded = true
        render()
    }

    fun collapse() {
        expanded = false
        render()
    }

    fun setActive(active: Boolean) {
        this.active = active
        render()
    }

    fun setOnClickListener(listener: OnActivityClickListener) {
        // The lambda goes to View's own setOnClickListener, so a tap anywhere on the view, the
        // toggle line included, calls listener.onClick.
        setOnClickListener { listener.onClick() }
    }

    private fun render() {
        removeAllViews()
        // An empty or null list hides the whole view.
        visibility = if (offers.isEmpty()) GONE else VISIBLE
        val color = ContextCompat.getColor(context, if (active) R.color.colorOffer else R.color.colorGray)
        (if (expanded) offers else offers.take(1)).forEach {
            addView(line("${it.offer_type_name ?: ""}  ${it.content ?: ""}", color))
        }
        // Example: three offers collapsed show the first line plus a grey toggle built from
        // offer_expand and 3. Expanded, they show all three lines plus offer_collapse. A single
        // offer gets no toggle.
        if (offers.size > 1) {
            val toggle = line(if (expanded) context.getString(R.string.offer_collapse)
                    else context.getString(R.string.offer_expand, offers.size), ContextCompat.getColor(context, R.color.colorGray))
            toggle.gravity = Gravity.END
            addView(toggle)
        }
    }

    private fun line(text: String, color: Int) = TextView(context).apply {
        this.text = text
        textSize = 12f
        setTextColor(color)
    }
}
