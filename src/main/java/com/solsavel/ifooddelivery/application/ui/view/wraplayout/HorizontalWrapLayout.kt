/*
 * A ViewGroup that flows its visible children into rows, left to right, and breaks to a new row
 * when the next child would pass the available width. onMeasure decides the rows and stores how
 * many children each row holds in mNumColumns. onLayout then replays those counts, so it depends
 * on a measure pass having run over the same children. Subclasses inherit the spacing, gravity and
 * row bookkeeping.
 */
package com.solsavel.ifooddelivery.application.ui.view.wraplayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Values for mGravity; onLayout treats any other value like GRAVITY_TOP.
 */
internal const val GRAVITY_TOP = 0
internal const val GRAVITY_CENTER = 1
internal const val GRAVITY_BOTTOM = 2

/**
 * Default spacings, overridden by the WrapLayout attributes.
 */
internal val ATTRS = intArrayOf(android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing)

/**
 * Lays its children out left to right, starting a new row when one does not fit; gravity places
 * each child within its row's height.
 */
open class HorizontalWrapLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ViewGroup(context, attrs, defStyleAttr) {
    internal var mHorizontalSpacing = 0
    internal var mVerticalSpacing = 0
    internal var mGravity = GRAVITY_TOP
    // Number of rows found by the last onMeasure.
    internal var mNumRows = 0
    // Child count of each row, in order; cleared and refilled by every measure.
    internal val mNumColumns = ArrayList<Int>()

    init {
        initView(context, attrs, defStyleAttr)
    }

    // GONE children are skipped in both passes, so the row counts from measuring line up with the
    // list used in layout.
    private fun visibleChildren() = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val paddingX = Compat.getPaddingStart(this) + Compat.getPaddingEnd(this)
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingX
        // With an UNSPECIFIED width there is no limit, so every child goes on one row.
        val bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
        var width = 0
        var height = 0
        var lineWidth = 0
        var lineHeight = 0
        var columns = 0
        mNumColumns.clear()
        for (child in visibleChildren()) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The columns > 0 test keeps at least one child per row, so a child wider than
            // maxWidth still gets a row of its own. Example: with maxWidth 200, spacing 10 and
            // widths 90, 90, 50, the second child fits at 190, while the third would need 250 and
            // starts a new row.
            if (columns > 0 && bounded && lineWidth + mHorizontalSpacing + child.measuredWidth > maxWidth) {
                mNumColumns.add(columns)
                width = Math.max(width, lineWidth)
                height += lineHeight + mVerticalSpacing
                lineWidth = 0
                lineHeight = 0
                columns = 0
            }
            lineWidth += (if (columns > 0) mHorizontalSpacing else 0) + child.measuredWidth
            lineHeight = Math.max(lineHeight, child.measuredHeight)
            columns++
        }
        // Closes the last row, with no vertical spacing after it; with no visible children the
        // size is just the padding.
        if (columns > 0) {
            mNumColumns.add(columns)
            width = Math.max(width, lineWidth)
            height += lineHeight
        }
        mNumRows = mNumColumns.size
        setMeasuredDimension(resolveSize(width + paddingX, widthMeasureSpec),
                resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val children = visibleChildren()
        var index = 0
        var top = paddingTop
        for (row in mNumColumns) {
            // The min keeps subList in range if the child list shrank since measuring.
            val rowChildren = children.subList(index, Math.min(index + row, children.size))
            index += row
            val rowHeight = rowChildren.map { it.measuredHeight }.maxOrNull() ?: 0
            var left = Compat.getPaddingStart(this)
            for (child in rowChildren) {
                // A 40px child in a 60px row sits 10px down when centred and 20px down when
                // bottom-aligned.
                val offset = when (mGravity) {
                    GRAVITY_CENTER -> (rowHeight - child.measuredHeight) / 2
                    GRAVITY_BOTTOM -> rowHeight - child.measuredHeight
                    else -> 0
                }
                child.layout(left, top + offset, left + child.measuredWidth, top + offset + child.measuredHeight)
                left += child.measuredWidth + mHorizontalSpacing
            }
            top += rowHeight + mVerticalSpacing
        }
    }
}
