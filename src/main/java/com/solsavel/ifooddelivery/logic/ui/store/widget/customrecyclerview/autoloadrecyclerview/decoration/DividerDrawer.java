/*
 * Defines the divider strategy that decorations delegate to: subclasses implement drawDividers and
 * applyOffsets, and use the protected helpers to classify a child by adapter position as a header,
 * footer, refresh or load row. Header, data and footer counts come from an AutoLoadAdapter.
 * Refresh and load view counts come from the pull-to-refresh, pull-to-load or auto-load
 * RecyclerView types. With any other adapter or view the helpers report false or zero, so the
 * dividers then treat every row as data.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.adapter.AutoLoadAdapter;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.view.AutoLoadRecyclerView;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.view.PullToLoadRecyclerView;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.view.PullToRefreshRecyclerView;

public abstract class DividerDrawer {
    /**
     * Paints dividers onto the canvas; ListDividerDecoration passes its drawable, then the divider
     * height, then the divider width, in that order.
     */
    public abstract void drawDividers(Canvas canvas, RecyclerView recyclerView, Drawable drawable, int i, int i2);

    /**
     * Fills the item's offset rect so the layout leaves room for dividers; the last two arguments
     * are height then width, as for drawing.
     */
    public abstract void applyOffsets(Rect rect, View view, RecyclerView recyclerView, int i, int i2);

    /**
     * True only when the adapter is an AutoLoadAdapter and the position falls below its header
     * count; with 2 headers, positions 0 and 1 are headers.
     */
    protected boolean isHeaderItem(RecyclerView parent, View itemView) {
        if (parent.getAdapter() == null || !(parent.getAdapter() instanceof AutoLoadAdapter) || parent.getChildAdapterPosition(itemView) >= ((AutoLoadAdapter) parent.getAdapter()).getHeaderCount()) {
            return false;
        }
        return true;
    }

    /**
     * Footers are every position from headers plus data onward; with 2 headers and 10 data items,
     * position 12 and above count as footers.
     */
    protected boolean isFooterItem(RecyclerView parent, View itemView) {
        if (parent.getAdapter() == null || !(parent.getAdapter() instanceof AutoLoadAdapter)) {
            return false;
        }
        int itemPosition = parent.getChildAdapterPosition(itemView);
        AutoLoadAdapter adapter = (AutoLoadAdapter) parent.getAdapter();
        if (itemPosition >= adapter.getHeaderCount() + adapter.getDataCount()) {
            return true;
        }
        return false;
    }

    /**
     * Refresh rows sit at the front, so the position is compared with the refresh view count of a
     * PullToRefreshRecyclerView.
     */
    protected boolean isRefreshItem(RecyclerView parent, View itemView) {
        if (!(parent instanceof PullToRefreshRecyclerView) || parent.getChildAdapterPosition(itemView) >= ((PullToRefreshRecyclerView) parent).getRefreshViewCount()) {
            return false;
        }
        return true;
    }

    /**
     * Load rows sit at the end of the adapter: with 20 items and 1 load view, only position 19
     * qualifies. PullToLoadRecyclerView is tested before AutoLoadRecyclerView.
     */
    protected boolean isLoadItem(RecyclerView parent, View itemView) {
        if (parent instanceof PullToLoadRecyclerView) {
            if (parent.getChildAdapterPosition(itemView) >= parent.getAdapter().getItemCount() - ((PullToLoadRecyclerView) parent).getLoadViewCount()) {
                return true;
            }
            return false;
        } else if (!(parent instanceof AutoLoadRecyclerView)) {
            return false;
        } else {
            if (parent.getChildAdapterPosition(itemView) >= parent.getAdapter().getItemCount() - ((AutoLoadRecyclerView) parent).getLoadViewCount()) {
                return true;
            }
            return false;
        }
    }

    /**
     * These count getters mirror the checks above and return zero when the adapter or view type
     * supplies no such count, so the position arithmetic in subclasses still works for plain
     * lists.
     */
    protected int getHeaderCount(RecyclerView parent) {
        if (parent.getAdapter() instanceof AutoLoadAdapter) {
            return ((AutoLoadAdapter) parent.getAdapter()).getHeaderCount();
        }
        return 0;
    }

    protected int getRefreshCount(RecyclerView parent) {
        if (parent instanceof PullToRefreshRecyclerView) {
            return ((PullToRefreshRecyclerView) parent).getRefreshViewCount();
        }
        return 0;
    }

    protected int getFooterCount(RecyclerView parent) {
        if (parent.getAdapter() instanceof AutoLoadAdapter) {
            return ((AutoLoadAdapter) parent.getAdapter()).getFooterCount();
        }
        return 0;
    }

    /**
     * The PullToLoadRecyclerView test comes first, in the same order as isLoadItem.
     */
    protected int getLoadCount(RecyclerView parent) {
        if (parent instanceof PullToLoadRecyclerView) {
            return ((PullToLoadRecyclerView) parent).getLoadViewCount();
        }
        if (parent instanceof AutoLoadRecyclerView) {
            return ((AutoLoadRecyclerView) parent).getLoadViewCount();
        }
        return 0;
    }
}
