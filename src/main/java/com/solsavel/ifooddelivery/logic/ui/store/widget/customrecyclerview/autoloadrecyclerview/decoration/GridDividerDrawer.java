/*
 * Places dividers for lists using a GridLayoutManager: applyOffsets reserves right and bottom
 * space for each data cell, and drawDividers paints a vertical bar right of cells that don't end a
 * row and a horizontal bar below cells not in the last row. Header and footer rows get neither.
 * Row math works on the adapter position minus the header count, using the span count read from
 * the GridLayoutManager; any other layout manager makes that cast fail.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDrawer extends DividerDrawer {

    @Override
    public void drawDividers(Canvas canvas, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        // Vertical bars are drawn first, then horizontal ones; the horizontal bars are widened by
        // dividerWidth so they also cover the spot where a vertical bar ends.
        drawVerticalDividers(canvas, parent, divider, dividerWidth);
        drawHorizontalDividers(canvas, parent, divider, dividerHeight, dividerWidth);
    }

    @Override
    public void applyOffsets(Rect outRect, View itemView, RecyclerView parent, int dividerHeight, int dividerWidth) {
        // Headers and footers leave the rect untouched, so no divider gap is added around them.
        if (isHeaderItem(parent, itemView) || isFooterItem(parent, itemView)) {
            return;
        }
        // The bottom-right cell of the data grid needs no space on either side.
        if (isLastInRow(parent, itemView, getSpanCount2(parent)) && isInLastRow(parent, itemView, getSpanCount2(parent), parent.getAdapter().getItemCount())) {
            return;
        }
        // Row-ending cells get only a bottom gap, last-row cells only a right gap, and every other
        // cell both.
        if (isLastInRow(parent, itemView, getSpanCount2(parent))) {
            outRect.set(0, 0, 0, dividerHeight);
        } else if (isInLastRow(parent, itemView, getSpanCount2(parent), parent.getAdapter().getItemCount())) {
            outRect.set(0, 0, dividerWidth, 0);
        } else {
            outRect.set(0, 0, dividerWidth, dividerHeight);
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent, Drawable divider, int dividerWidth) {
        int childCount = parent.getChildCount();
        int spanCount = getSpanCount2(parent);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!isHeaderItem(parent, child) && !isFooterItem(parent, child) && !isLastInRow(parent, child, spanCount)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                // The bar starts at the child's right edge plus its right margin and spans the
                // child's height including its vertical margins.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, top, left + dividerWidth, bottom);
                divider.draw(c);
            }
        }
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        int childCount = parent.getChildCount();
        int spanCount = getSpanCount2(parent);
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!isHeaderItem(parent, child) && !isFooterItem(parent, child) && !isInLastRow(parent, child, spanCount, itemCount)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top;
                int bottom = child.getBottom();
                int left = (child.getLeft() - params.leftMargin);
                // Adding dividerWidth lets the bar run under the vertical gap to its right so the
                // two bars meet at the corner.
                int right = (((child.getRight() + params.rightMargin) + dividerWidth));
                top = bottom + params.bottomMargin;
                divider.setBounds(left, top, right, top + dividerHeight);
                divider.draw(c);
            }
        }
    }

    private boolean isLastInRow(RecyclerView parent, View itemView, int spanCount) {
        // With one header and 3 spans, adapter position 3 gives data index 2, and (2 + 1) % 3 ==
        // 0, so it ends a row.
        return ((parent.getChildAdapterPosition(itemView) - getHeaderCount(parent)) + 1) % spanCount == 0;
    }

    private boolean isInLastRow(RecyclerView parent, View itemView, int spanCount, int itemCount) {
        int position = parent.getChildAdapterPosition(itemView);
        // Data count excludes headers, footers and load views: 1 header, 10 data items, 1 footer
        // and 1 load view give itemCount 13 and dataCount 10.
        int dataCount = ((itemCount - getHeaderCount(parent)) - getFooterCount(parent)) - getLoadCount(parent);
        int rowPosition = position - getHeaderCount(parent);
        // When rows are full, adding spanCount shifts the index so the threshold dataCount still
        // marks the last row: dataCount 9, span 3, index 6 becomes 9 >= 9 (last row) and index 5
        // becomes 8 (not). With dataCount 10, span 3, the threshold is 9, so only index 9 is in
        // the last row.
        if (dataCount % spanCount == 0) {
            rowPosition += spanCount;
        }
        return rowPosition >= dataCount - (dataCount % spanCount);
    }

    private int getSpanCount2(RecyclerView parent) {
        // The cast assumes a GridLayoutManager; ListDividerDecoration chooses this drawer only for
        // one.
        return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
    }
}
