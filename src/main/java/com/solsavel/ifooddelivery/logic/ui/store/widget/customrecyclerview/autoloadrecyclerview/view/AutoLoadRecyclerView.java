package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.adapter.AutoLoadAdapter;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.indicator.AutoLoadFooter;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.indicator.LoadViewCreator;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.listener.OnLoadListener;

/**
 * A pull-to-refresh list that loads the next page by itself: once a load listener is set and the
 * list has rows, a last row shows loading (or "no more"), and reaching it starts onStartLoading
 * with the next page number (rows / page size + 1). setPageSize ends that load.
 */
public class AutoLoadRecyclerView extends PullToRefreshRecyclerView {
    private final LoadViewCreator loadViewCreator = new AutoLoadFooter();
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean noMore;
    private int pageSize = 10;

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
        notifyRows();
    }

    /**
     * Called when a page has arrived (or failed): the next load may start.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        loading = false;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        notifyRows();
    }

    @Override
    public int getLoadViewCount() {
        return onLoadListener != null && getDataCount() > 0 ? 1 : 0;
    }

    @Override
    public View getLoadView() {
        return noMore ? loadViewCreator.createNoMoreView(getContext(), this) : loadViewCreator.createLoadingView(getContext(), this);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!loading && !noMore && getLoadViewCount() > 0 && !canScrollVertically(1)) {
            loading = true;
            onLoadListener.onStartLoading(getDataCount() / Math.max(pageSize, 1) + 1);
        }
    }

    private int getDataCount() {
        return getAdapter() instanceof AutoLoadAdapter ? ((AutoLoadAdapter) getAdapter()).getDataCount() : 0;
    }
}
