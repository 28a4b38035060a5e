package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.adapter.AutoLoadAdapter;

/**
 * Draws one divider after each item in a list, except for header, footer and last items, which get
 * neither a divider nor a gap.
 */
public class LinearItemDecoration extends DividerDrawer {

    @Override
    public void drawDividers(Canvas canvas, RecyclerView recyclerView, Drawable dividerVertical, int dividerHorizontal, int spanCount) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Orientations other than HORIZONTAL and VERTICAL draw nothing.
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            drawHorizontalDividers(canvas, recyclerView, dividerVertical, spanCount);
        } else if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            drawVerticalDividers(canvas, recyclerView, dividerVertical, dividerHorizontal);
        }

    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView recyclerView, Drawable dividerVertical, int dividerHorizontal) {
        int firstChildPosition;
        int lastChildPosition;
        final int childCount = recyclerView.getChildCount();
        // Each divider spans the full width inside the padding, not just the width of the child.
        firstChildPosition = recyclerView.getPaddingLeft();
        lastChildPosition = recyclerView.getWidth() - recyclerView.getPaddingRight();

        View child;
        RecyclerView.LayoutParams params;
        for (int i = 0; i < childCount; i++) {
            child = recyclerView.getChildAt(i);
            if (!isHeaderItem(recyclerView, child) && !isFooterItem(recyclerView, child) && !isLastItem(recyclerView, child)) {
                params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts below the child's bottom margin. For example, bottom 200, margin 8 and a
                // thickness of 2 give a band from 208 to 210.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHorizontal;
                // 画底部的分隔线
                dividerVertical.setBounds(firstChildPosition, top, lastChildPosition, bottom);
                dividerVertical.draw(canvas);
            }
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView recyclerView, Drawable dividerVertical, int spanCount) {
        int firstChildPosition;
        int lastChildPosition;
        final int childCount = recyclerView.getChildCount();
        firstChildPosition = recyclerView.getPaddingTop();
        lastChildPosition = recyclerView.getHeight() - recyclerView.getPaddingBottom();

        View child;
        RecyclerView.LayoutParams params;
        for (int i = 0; i < childCount; i++) {
            child = recyclerView.getChildAt(i);
            if (!isHeaderItem(recyclerView, child) && !isFooterItem(recyclerView, child) && !isLastItem(recyclerView, child)) {
                params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The band starts past the child's right margin, and spanCount is used as its
                // width.
                final int start = child.getRight() + params.rightMargin;
                final int end = start + spanCount;
                // 画右侧的分隔线
                dividerVertical.setBounds(start, firstChildPosition, end, lastChildPosition);
                dividerVertical.draw(canvas);
            }
        }
    }

    @Override
    public void applyOffsets(Rect outRect, View view, RecyclerView recyclerView, int dividerVertical, int dividerHorizontal) {
        // Header, footer and last items get no added gap, so nothing trails the final data item.
        if (!isHeaderItem(recyclerView, view) && !isFooterItem(recyclerView, view) && !isLastItem(recyclerView, view)) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // Horizontal lists reserve the gap on the right and vertical lists reserve it at
                // the bottom, matching where the dividers are drawn.
                outRect.set(0, 0, dividerHorizontal, 0);
            } else {
                outRect.set(0, 0, 0, dividerVertical);
            }
        }
    }

    /**
     * NO_POSITION (-1) is never treated as last unless the adapter reports zero items.
     */
    private boolean isLastItem(RecyclerView parent, View view) {
        boolean isLastItem = false;
        if (parent.getAdapter() != null) {
            int position = parent.getChildAdapterPosition(view);
            if (parent.getAdapter() instanceof AutoLoadAdapter) {
                AutoLoadAdapter wrapper = (AutoLoadAdapter) parent.getAdapter();
                int footerCount = wrapper.getFooterCount();
                // Footers count toward the end. For example, 10 data items and 1 footer mark every
                // position from 10 up as last.
                isLastItem = position >= wrapper.getDataCount() + footerCount - 1;
            } else {
                isLastItem = position >= parent.getAdapter().getItemCount() - 1;
            }
        }
        return isLastItem;
    }

}
