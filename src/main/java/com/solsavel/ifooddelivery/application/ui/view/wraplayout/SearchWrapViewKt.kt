/*
 * Fills SearchWrapView with one EvaluateTextView per string, and each view reports its list index
 * through onItemClick. addAll clears existing children before adding. addText appends without
 * clearing.
 */
package com.solsavel.ifooddelivery.application.ui.view.wraplayout

fun SearchWrapView.addText(string: MutableList<String>) {
    for (i in string.indices) {
        val evaluateTextView = EvaluateTextView(context)
        evaluateTextView.setContent(string[i])
        evaluateTextView.setOnClickListener { onItemClick?.invoke(i) }
        addView(evaluateTextView)
    }
}

fun SearchWrapView.addAll(list: MutableList<String>?) {
    removeAllViews()
    if (!list.isNullOrEmpty()) {
        addText(list)
    }
}

fun EvaluateTextView.setContent(value: String) {
    mTextView.text = value
}
