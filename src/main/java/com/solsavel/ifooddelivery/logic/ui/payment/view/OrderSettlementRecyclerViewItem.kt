/*
 * Builds one payment method row in code. The LinearLayout makes itself vertical and full width,
 * inflates item_paying_method into itself, and then looks up its six child views once. It keeps
 * them in public fields, so the code that fills the row sets them directly without repeated
 * lookups.
 */
package com.solsavel.ifooddelivery.logic.ui.payment.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R

/**
 * One payment method row of the cashier: logo, title, description, discount, checkmark and divider.
 */
class OrderSettlementRecyclerViewItem(context: Context) : LinearLayout(context) {
    val imageView: ImageView
    val textView: TextView
    val tvDescription: TextView
    val tvDiscount: TextView
    val checkmarkImageView: ImageView
    val line: View

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflating with this as root attaches the layout's views as children of this row, so
        // every findViewById below has to come after it.
        View.inflate(context, R.layout.item_paying_method, this)
        imageView = findViewById(R.id.paying_method_logo)
        textView = findViewById(R.id.paying_method_title)
        tvDescription = findViewById(R.id.paying_method_description)
        tvDiscount = findViewById(R.id.paying_method_discount)
        checkmarkImageView = findViewById(R.id.paying_method_checkmark)
        line = findViewById(R.id.paying_method_line)
    }
}
