/*
 * Thumbnail wrap layout that only adds a tap callback. The callback is set through
 * setOnImageClick, because the property's setter is private.
 */
package com.solsavel.ifooddelivery.application.ui.view.wraplayout

import android.content.Context
import android.util.AttributeSet

internal const val MAX_SIZE = 9

/**
 * Up to MAX_SIZE thumbnails; onImageClick gets the tapped image's index.
 */
class ImageWrapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        HorizontalWrapLayout(context, attrs, defStyleAttr) {
    var onImageClick: ((Int) -> Unit)? = null
        private set

    fun setOnImageClick(listener: (Int) -> Unit) {
        onImageClick = listener
    }
}
