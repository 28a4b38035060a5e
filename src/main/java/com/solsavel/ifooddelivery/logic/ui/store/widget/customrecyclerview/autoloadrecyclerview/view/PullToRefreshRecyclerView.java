package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solsavel.ifooddelivery.logic.ui.store.image.DensityUtil;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.adapter.AutoLoadAdapter;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.indicator.ClassicRefreshHeader;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.indicator.RefreshIndicator;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.listener.OnRefreshListener;

/**
 * A list with pull-to-refresh: once a refresh listener is set, the first row is the refresh view,
 * 0 px high until the list, scrolled to the top, is pulled down. Released past 60dp it refreshes
 * until stopRefreshing(). The adapter set is wrapped in an AutoLoadAdapter.
 */
public class PullToRefreshRecyclerView extends RecyclerView {
    private final RefreshIndicator refreshIndicator = new ClassicRefreshHeader();
    private View refreshView;
    protected final int pullThreshold;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean overThreshold;
    /**
     * Finger movement since the previous touch event, down positive.
     */
    protected float moveDy;
    private float lastY;
    private float pull;

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = DensityUtil.dpToPx(context, 60);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new AutoLoadAdapter(adapter, this));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        notifyRows();
    }

    public int getRefreshViewCount() {
        return onRefreshListener != null ? 1 : 0;
    }

    /**
     * Made on first use, when a layout manager is set (it makes the layout params).
     */
    public View getRefreshView() {
        if (refreshView == null) {
            refreshView = refreshIndicator.createRefreshView(getContext(), this);
            setViewHeight(refreshView, 0);
        }
        return refreshView;
    }

    /**
     * Rows after the data that show loading; none here.
     */
    public int getLoadViewCount() {
        return 0;
    }

    public View getLoadView() {
        return null;
    }

    public void stopRefreshing() {
        if (refreshing) {
            refreshing = false;
            refreshIndicator.stopRefreshing();
        }
        pull = 0;
        if (refreshView != null) {
            setViewHeight(refreshView, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        moveDy = e.getActionMasked() == MotionEvent.ACTION_DOWN ? 0 : e.getRawY() - lastY;
        lastY = e.getRawY();
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (onRefreshListener != null && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (pull > 0 || (moveDy > 0 && !canScrollVertically(-1))) {
                        pullTo(pull + moveDy / 2);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pull >= pullThreshold) {
                        refreshing = true;
                        setViewHeight(getRefreshView(), pullThreshold);
                        refreshIndicator.startRefreshing();
                        onRefreshListener.onStartRefreshing();
                        return true;
                    } else if (pull > 0) {
                        stopRefreshing();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * The indicator hears onPullDown(.., 0) as a pull starts, onPullUp(.., 1) when it passes the
     * threshold and onPullDown(.., 2) when it comes back under it.
     */
    private void pullTo(float distance) {
        View view = getRefreshView();
        float percent = Math.max(0, distance) / pullThreshold;
        if (pull == 0) {
            overThreshold = false;
            refreshIndicator.onPullDown(percent, 0);
        }
        if (overThreshold != percent >= 1) {
            overThreshold = percent >= 1;
            if (overThreshold) {
                refreshIndicator.onPullUp(percent, 1);
            } else {
                refreshIndicator.onPullDown(percent, 2);
            }
        }
        pull = Math.max(0, distance);
        setViewHeight(view, (int) pull);
    }

    protected static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    protected void notifyRows() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
