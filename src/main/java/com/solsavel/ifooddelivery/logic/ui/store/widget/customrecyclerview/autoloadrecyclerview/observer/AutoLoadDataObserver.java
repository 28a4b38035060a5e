/*
 * Watches adapter change notifications and keeps the empty view and the RecyclerView in step with
 * how many items there are. Every change callback ends in updateEmptyState, which passes a full
 * data-changed notice to the inner adapter when it differs from the wrapper. It then shows either
 * the empty view or the list. The setters replace the parts the constructor received, and nothing
 * happens until a wrapper adapter is set.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.observer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.adapter.AutoLoadAdapter;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.view.PullToRefreshRecyclerView;

public class AutoLoadDataObserver<T extends AutoLoadAdapter> extends RecyclerView.AdapterDataObserver {

    protected View emptyView;     // 空布局
    protected T wrapperAdapter;
    protected RecyclerView.Adapter innerAdapter;
    protected RecyclerView recyclerView;
    /**
     * When true, getTotalCount counts only the inner adapter's items and ignores footer, load and
     * refresh views.
     */
    protected boolean footerDisabled = false;


    public AutoLoadDataObserver(RecyclerView recyclerView, View emptyView, RecyclerView.Adapter innerAdapter, T wrapperAdapter, boolean footerDisabled) {
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.innerAdapter = innerAdapter;
        this.wrapperAdapter = wrapperAdapter;
        this.footerDisabled = footerDisabled;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }


    public void setFooterDisabled(boolean footerDisabled) {
        this.footerDisabled = footerDisabled;
    }

    public void setWrapperAdapter(T wrapperAdapter) {
        this.wrapperAdapter = wrapperAdapter;
    }

    public void setInnerAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }


    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        updateEmptyState();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        updateEmptyState();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        updateEmptyState();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        updateEmptyState();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        updateEmptyState();
    }

    @Override
    public void onChanged() {
        updateEmptyState();
    }

    /**
     * A null wrapper stops everything, including the forwarding to the inner adapter. With no
     * empty view, only the forwarding takes place.
     */
    protected void updateEmptyState() {
        if (wrapperAdapter == null) {
            return;
        }
        // Tells the inner adapter's own observers about the change, because the notification
        // arrived through the wrapper.
        if (innerAdapter != wrapperAdapter) {
            innerAdapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            if (getTotalCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                // The list is made INVISIBLE rather than GONE, so it keeps its layout space. The
                // visibility checks avoid repeated setVisibility calls.
                if (recyclerView.getVisibility() != View.INVISIBLE) {
                    recyclerView.setVisibility(View.INVISIBLE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Example: 0 inner items, 1 footer, 0 load items and 1 refresh view give 0, so the empty view
     * is shown. The instanceof check also skips a null wrapper.
     */
    protected int getTotalCount() {
        int count = 0;
        if (!footerDisabled) {
            if (wrapperAdapter instanceof AutoLoadAdapter) {
                count += wrapperAdapter.getFooterCount() + wrapperAdapter.getLoadCount();
            }
            if (recyclerView instanceof PullToRefreshRecyclerView) {
                count -= ((PullToRefreshRecyclerView) recyclerView).getRefreshViewCount();
            }
        }
        return innerAdapter.getItemCount() + count;
    }

}
