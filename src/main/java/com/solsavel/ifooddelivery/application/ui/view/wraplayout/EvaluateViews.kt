/*
 * Two small FrameLayout wrappers for the wrap layouts. Each builds its inner view in init and puts
 * right and bottom padding on itself, so neighbouring items get a gap of the chip padding even
 * when the layout's own spacing is zero.
 */
package com.solsavel.ifooddelivery.application.ui.view.wraplayout

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.solsavel.ifooddelivery.R

/**
 * A keyword chip of SearchWrapView.
 */
class EvaluateTextView(context: Context) : FrameLayout(context) {
    /**
     * Exposed so the owner can set the chip's text.
     */
    val mTextView = TextView(context)

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.search_chip_padding)
        // Horizontal padding is twice the vertical, so an 8px dimension gives 16px left and right
        // and 8px top and bottom.
        mTextView.setPadding(padding * 2, padding, padding * 2, padding)
        mTextView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        mTextView.setBackgroundResource(R.drawable.bg_search_chip)
        addView(mTextView)
        setPadding(0, 0, padding, padding)
    }
}

/**
 * A thumbnail of ImageWrapView.
 */
class EvaluateImageView(context: Context) : FrameLayout(context) {
    val mImageView = ImageView(context)

    init {
        val size = resources.getDimensionPixelSize(R.dimen.evaluate_size)
        mImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The image is a fixed size-by-size square, cropped to fill it whatever the picture's
        // aspect ratio.
        addView(mImageView, LayoutParams(size, size))
        val padding = resources.getDimensionPixelSize(R.dimen.search_chip_padding)
        setPadding(0, 0, padding, padding)
    }
}
