/*
 * Builds one settlement row by inflating its layout into this LinearLayout and keeping four child
 * views in public properties for callers to fill in.
 */
package com.solsavel.ifooddelivery.logic.ui.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R

class OrderSettlementRecyclerViewItem(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):LinearLayout(context, attrs, defStyleAttr) {
    var imageView: ImageView
    var textView: TextView
    var detailTextView: TextView
    var acceasoryImageView: ImageView

    init{
        View.inflate(context, R.layout.item_order_settlement, this)
        // Each lookup falls back to a new view that is never added to the layout, so the property
        // is non-null even when the id is missing, but nothing written to it shows.
        imageView = findViewById(R.id.item_order_settlement_imageView) ?: ImageView(context)
        textView = findViewById(R.id.item_order_settlement_address_textView) ?: TextView(context)
        detailTextView = findViewById(R.id.item_order_settlement_detail_textView)?: TextView(context)
        acceasoryImageView = findViewById(R.id.item_paying_checkmark_imageView)?: ImageView(context)
    }
}
