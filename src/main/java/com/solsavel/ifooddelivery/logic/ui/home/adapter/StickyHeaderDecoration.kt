/*
 * Draws category headers for a list bound to FoodMenuRecyclerViewAdapter. getItemOffsets opens a
 * gap above each item that starts a category. onDrawOver paints a header into each visible gap,
 * then draws the current category's header pinned at the top and pushes it up as the next one
 * arrives.
 */
package com.solsavel.ifooddelivery.logic.ui.home.adapter

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.solsavel.ifooddelivery.R

/**
 * A 28dp category header above the first food of each category; the current one stays at the top.
 */
class StickyHeaderDecoration(activity: Activity, private val adapter: FoodMenuRecyclerViewAdapter) : RecyclerView.ItemDecoration() {
    private val density = activity.resources.displayMetrics.density
    /**
     * At density 3 this is 84 px.
     */
    private val height = (28 * density).toInt()
    private val background = Paint().apply { color = ContextCompat.getColor(activity, R.color.colorDivider) }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(activity, R.color.colorBlack)
        textSize = 13 * density
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && adapter.isFirstOfKind(position)) outRect.top = height
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        if (position == RecyclerView.NO_POSITION) return
        var bottom = height
        val second = parent.getChildAt(1)
        if (second != null && adapter.isFirstOfKind(parent.getChildAdapterPosition(second))) {
            // With height 84 and the second child's top at 120, bottom = min(84, 120 - 84) = 36,
            // so the pinned header ends where the incoming header begins.
            bottom = Math.min(height, second.top - height)
        }
        // The loop starts at 1 because the first child's category gets the pinned header, which is
        // drawn last and covers anything beneath it.
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val p = parent.getChildAdapterPosition(child)
            if (p != RecyclerView.NO_POSITION && adapter.isFirstOfKind(p)) drawHeader(c, parent, adapter.getKindName(p), child.top)
        }
        drawHeader(c, parent, adapter.getKindName(position), bottom)
    }

    private fun drawHeader(c: Canvas, parent: RecyclerView, name: String, bottom: Int) {
        c.drawRect(0f, (bottom - height).toFloat(), parent.width.toFloat(), bottom.toFloat(), background)
        // With height 84 and textSize 39 (13 * 3), the baseline sits 22.5 px above bottom.
        c.drawText(name, 12 * density, bottom - (height - text.textSize) / 2, text)
    }
}
