/*
 * Extension functions that load HorizontalWrapLayout's spacing and gravity from XML attributes and
 * expose getters and setters for them. initView makes two passes: the ATTRS array supplies default
 * horizontal and vertical spacing, then the WrapLayout styleable overrides those values. The
 * setters store the value and call requestLayout so the change shows on the next layout pass.
 */
package com.solsavel.ifooddelivery.application.ui.view.wraplayout

import android.content.Context
import android.util.AttributeSet
import com.solsavel.ifooddelivery.R

internal fun HorizontalWrapLayout.initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
    val a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0)

    var defaultHorizontal = 0
    var defaultVertical = 0
    (0 until a.indexCount).asSequence().map { a.getIndex(it) }.forEach {
        when (it) {
            0 -> defaultHorizontal = a.getDimensionPixelSize(it, defaultHorizontal)
            1 -> defaultVertical = a.getDimensionPixelSize(it, defaultVertical)
        }
    }
    a.recycle()

    //内间距
    val a2 = context.obtainStyledAttributes(attrs, R.styleable.WrapLayout)
    // A value missing from WrapLayout falls back to the ATTRS default from the first pass, and to
    // 0 if neither set it.
    val horizontal = a2.getDimensionPixelSize(1, defaultHorizontal)
    val vertical = a2.getDimensionPixelSize(2, defaultVertical)
    val gravity = a2.getInt(0, GRAVITY_TOP)
    a2.recycle()

    mHorizontalSpacing = horizontal
    mVerticalSpacing = vertical
    mGravity = gravity
}

fun HorizontalWrapLayout.getHorizontalSpacing(): Int {
    return mHorizontalSpacing
}

fun HorizontalWrapLayout.setHorizontalSpacing(pixelSize: Int) {
    mHorizontalSpacing = pixelSize
    requestLayout()
}

fun HorizontalWrapLayout.getVerticalSpacing(): Int {
    return mVerticalSpacing
}

fun HorizontalWrapLayout.setVerticalSpacing(pixelSize: Int) {
    mVerticalSpacing = pixelSize
    requestLayout()
}

fun HorizontalWrapLayout.getNumRows(): Int {
    return mNumRows
}

/**
 * An out-of-range index returns -1 instead of throwing; with three rows recorded, index 3 gives
 * -1.
 */
fun HorizontalWrapLayout.getNumColumns(index: Int): Int {
    return when {
        index < 0 || index >= mNumColumns.size -> -1
        else -> mNumColumns[index]
    }
}

fun HorizontalWrapLayout.getGravity(): Int {
    return mGravity
}

/**
 * Any value other than the three GRAVITY constants is ignored, and no relayout is requested.
 */
fun HorizontalWrapLayout.setGravity(gravity: Int) {
    if (gravity == GRAVITY_TOP || gravity == GRAVITY_CENTER || gravity == GRAVITY_BOTTOM) {
        mGravity = gravity
        requestLayout()
    }
}
