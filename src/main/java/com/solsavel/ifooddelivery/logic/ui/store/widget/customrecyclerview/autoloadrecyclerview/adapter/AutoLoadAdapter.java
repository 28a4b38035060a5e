/*
 * Wraps another RecyclerView adapter so the pull-to-refresh list can show its refresh view before
 * the data rows and its load view after them. The counts come from the recycler view and the inner
 * adapter, and data positions are shifted by the header count. Any change in the inner adapter
 * refreshes every row.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.view.PullToRefreshRecyclerView;

/**
 * Wraps the list's own adapter: rows are the refresh view (the header), the data rows, then the
 * load view, as the recycler view reports their counts. There are no other footers.
 */
public class AutoLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The extreme values keep these two types apart from the inner adapter's own view types, as
     * long as it uses neither of them.
     */
    private static final int TYPE_REFRESH = Integer.MIN_VALUE;
    private static final int TYPE_LOAD = Integer.MIN_VALUE + 1;
    private final RecyclerView.Adapter inner;
    private final PullToRefreshRecyclerView recyclerView;

    public AutoLoadAdapter(RecyclerView.Adapter inner, PullToRefreshRecyclerView recyclerView) {
        this.inner = inner;
        this.recyclerView = recyclerView;
        // Each inner change, whatever its range, is forwarded as a full refresh, so inner
        // positions never need shifting by the header count; the cost is rebinding every row.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public int getHeaderCount() {
        return recyclerView.getRefreshViewCount();
    }

    public int getDataCount() {
        return inner.getItemCount();
    }

    public int getFooterCount() {
        return 0;
    }

    public int getLoadCount() {
        return recyclerView.getLoadViewCount();
    }

    @Override
    public int getItemCount() {
        // With one refresh view, 10 data rows and one load view this gives 12. Row 0 is refresh,
        // rows 1-10 are data 0-9, and row 11 is load.
        return getHeaderCount() + getDataCount() + getFooterCount() + getLoadCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_REFRESH;
        }
        // A data row hands the inner adapter its own position, which is the row minus the header
        // count.
        return position >= getHeaderCount() + getDataCount() ? TYPE_LOAD : inner.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH || viewType == TYPE_LOAD) {
            // Refresh and load rows are empty containers; the real views are put into them when
            // the row is bound.
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // At least 1 px: a row of height 0 counts as scrolled out, and the list then never
            // reports reaching its top or end, where the pulls start.
            row.setMinimumHeight(1);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    /**
     * The refresh and load views are single views owned by the recycler view; they move into
     * whichever row shows them.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_REFRESH || type == TYPE_LOAD) {
            View content = type == TYPE_REFRESH ? recyclerView.getRefreshView() : recyclerView.getLoadView();
            FrameLayout row = (FrameLayout) holder.itemView;
            // A view can have only one parent, so it is taken out of any other row first;
            // otherwise addView would throw IllegalStateException.
            if (content.getParent() != row) {
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                // Clears whatever this row held before, so it never keeps a stale view next to the
                // new one.
                row.removeAllViews();
                row.addView(content);
            }
        } else {
            // The holder reaching here was created by the inner adapter, since its view type is
            // one of the inner adapter's types.
            inner.onBindViewHolder(holder, position - getHeaderCount());
        }
    }
}
