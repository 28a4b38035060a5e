// Stand-in for aspsine swipetoloadlayout (not served by any registry here): only the members this app calls.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Refresh and load-more are started from code (no drag gestures). While refreshing, the header
 * child (a SwipeRefreshHeaderLayout) shows above the content; listeners run on the main looper.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SwipeRefreshHeaderLayout header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMoreEnabled = true;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeRefreshHeaderLayout) header = (SwipeRefreshHeaderLayout) getChildAt(i);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int shift = refreshing && header != null ? header.getMeasuredHeight() : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.offsetTopAndBottom(child == header ? shift - child.getMeasuredHeight() : shift);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** true (ignored while loading more) shows the header and then calls the refresh listener. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing || refreshing && loadingMore) return;
        this.refreshing = refreshing;
        requestLayout();
        if (refreshing) {
            if (header != null) {
                header.onMove(header.getMeasuredHeight(), false, true);
                header.onRefresh();
            }
            main.post(() -> {
                if (this.refreshing && refreshListener != null) refreshListener.onRefresh();
            });
        } else if (header != null) {
            header.onComplete();
            main.postDelayed(() -> {
                if (!this.refreshing) header.onReset();
            }, 300);
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** true (ignored while refreshing or with load-more disabled) calls the load-more listener. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == this.loadingMore || loadingMore && (refreshing || !loadMoreEnabled)) return;
        this.loadingMore = loadingMore;
        if (loadingMore) {
            main.post(() -> {
                if (this.loadingMore && loadMoreListener != null) loadMoreListener.onLoadMore();
            });
        }
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }
}
