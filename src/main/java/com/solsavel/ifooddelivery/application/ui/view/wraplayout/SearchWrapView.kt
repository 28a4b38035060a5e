/*
 * Keyword chip wrap layout that only adds a tap callback; setOnItemClick is its sole public
 * setter.
 */
package com.solsavel.ifooddelivery.application.ui.view.wraplayout

import android.content.Context
import android.util.AttributeSet

/**
 * Keyword chips; onItemClick gets the tapped chip's index.
 */
class SearchWrapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        HorizontalWrapLayout(context, attrs, defStyleAttr) {
    var onItemClick: ((Int) -> Unit)? = null
        private set

    fun setOnItemClick(listener: (Int) -> Unit) {
        onItemClick = listener
    }
}
