/*
 * Draws dividers between the cells of a RecyclerView laid out by a StaggeredGridLayoutManager and
 * reserves room for them through item offsets. applyOffsets gives non-header, non-footer cells a
 * top inset unless they are in the first row and a right inset unless they are in the last column.
 * The two draw passes skip those same cells when painting, so space and drawing line up.
 * isLastColumn and isFirstRow cast to staggered-grid types, so any other layout manager throws
 * ClassCastException.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class StaggeredItemDecoration extends DividerDrawer {

    /**
     * Paints the vertical strips first and the horizontal strips second, both with the same
     * Drawable, so where they cross the horizontal strip is painted on top.
     */
    @Override
    public void drawDividers(Canvas canvas, RecyclerView recyclerView, Drawable dividerVertical, int dividerHorizontal, int spanCount) {
        drawVerticalDividers(canvas, recyclerView, dividerVertical, spanCount);
        drawHorizontalDividers(canvas, recyclerView, dividerVertical, dividerHorizontal, spanCount);
    }

    /**
     * Header and footer items get no inset. Other cells get a right inset of dividerHorizontal
     * unless in the last column, and a top inset of dividerVertical unless in the first row.
     * Example: 3 spans and one header; adapter position 1 becomes position 0 with span index 0, so
     * it gets only the right inset.
     */
    @Override
    public void applyOffsets(Rect outRect, View view, RecyclerView recyclerView, int dividerVertical, int dividerHorizontal) {
        if (isHeaderItem(recyclerView, view) || isFooterItem(recyclerView, view)) {
            outRect.set(0, 0, 0, 0);
        } else {
            if (isLastColumn(recyclerView, view) && isFirstRow(recyclerView, view)) {
                outRect.set(0, 0, 0, 0);
            } else if (isLastColumn(recyclerView, view)) {
                outRect.set(0, dividerVertical, 0, 0);
            } else if (isFirstRow(recyclerView, view)) {
                outRect.set(0, 0, dividerHorizontal, 0);
            } else {
                outRect.set(0, dividerVertical, dividerHorizontal, 0);
            }
        }
    }

    /**
     * Walks only the children currently attached to the RecyclerView, not the whole adapter. Each
     * strip starts at the child's right edge plus its right margin and covers the child's full
     * height including its top and bottom margins.
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView recyclerView, Drawable dividerVertical, int spanCount) {
        final int childCount = recyclerView.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = recyclerView.getChildAt(i);
            if (!isHeaderItem(recyclerView, child) && !isFooterItem(recyclerView, child) && !isLastColumn(recyclerView, child)) {
                RecyclerView.LayoutParams manager = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - manager.topMargin;
                final int bottom = child.getBottom() + manager.bottomMargin;
                final int start = child.getRight() + manager.rightMargin;
                final int end = start + spanCount;
                dividerVertical.setBounds(start, top, end, bottom);
                dividerVertical.draw(canvas);
            }
        }
    }

    /**
     * Each strip sits just above the child, ending at the child's top minus its top margin.
     * Example: top 100, topMargin 0, dividerHorizontal 8 gives a strip from y 92 to 100, the band
     * that applyOffsets reserved above the cell.
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView recyclerView, Drawable dividerVertical, int dividerHorizontal, int spanCount) {
        final int childCount = recyclerView.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = recyclerView.getChildAt(i);
            if (!isHeaderItem(recyclerView, child) && !isFooterItem(recyclerView, child) && !isFirstRow(recyclerView, child)) {
                RecyclerView.LayoutParams manager = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - manager.leftMargin;
                final int right = child.getRight() + manager.rightMargin + spanCount;
                final int bottom = child.getTop() - manager.topMargin - dividerHorizontal;
                final int top = bottom + dividerHorizontal;
                dividerVertical.setBounds(left, bottom, right, top);
                dividerVertical.draw(canvas);
            }
        }
    }

    /**
     * Uses the span index the layout manager assigned, so in a 3-span grid only index 2 counts as
     * the last column.
     */
    private boolean isLastColumn(RecyclerView recyclerView, View view) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = getColumnCount(recyclerView);
        return spanCount - 1 == params.getSpanIndex();
    }

    /**
     * The first row is judged by position among non-header items, not by where the cell was
     * placed. Example: 2 spans and one header; adapter position 2 becomes 1, which is below 2, so
     * it counts as the first row.
     */
    private boolean isFirstRow(RecyclerView recyclerView, View view) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int position = recyclerView.getChildAdapterPosition(view) - getHeaderCount(recyclerView);
        int spanCount = layoutManager.getSpanCount();
        return position < spanCount;
    }

    private int getColumnCount(RecyclerView recyclerView) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.getSpanCount();
    }


}
