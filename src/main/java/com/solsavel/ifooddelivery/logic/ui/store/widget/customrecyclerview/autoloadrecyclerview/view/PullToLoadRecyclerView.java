package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.indicator.ClassicIndicator;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.indicator.LoadIndicator;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.listener.OnLoadListener;

/**
 * A pull-to-refresh list that loads more when, scrolled to the end, it is pulled up past the
 * threshold: the last row (the load view) grows with the pull and stays while loading, until
 * stopLoading().
 */
public class PullToLoadRecyclerView extends PullToRefreshRecyclerView {
    private final LoadIndicator loadIndicator = new ClassicIndicator();
    private View loadView;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean overThreshold;
    private int page = 1;
    private float pull;

    public PullToLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
        notifyRows();
    }

    public void stopLoading() {
        loading = false;
        loadIndicator.stopLoading();
        pull = 0;
        if (loadView != null) {
            setViewHeight(loadView, 0);
        }
    }

    @Override
    public int getLoadViewCount() {
        return onLoadListener != null ? 1 : 0;
    }

    @Override
    public View getLoadView() {
        if (loadView == null) {
            loadView = loadIndicator.createLoadingView(getContext(), this);
            setViewHeight(loadView, 0);
        }
        return loadView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (onLoadListener != null && !loading) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (pull > 0 || (moveDy < 0 && !canScrollVertically(1))) {
                        pullTo(pull - moveDy / 2);
                        scrollToPosition(getAdapter().getItemCount() - 1);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pull >= pullThreshold) {
                        loading = true;
                        setViewHeight(getLoadView(), pullThreshold);
                        loadIndicator.startLoading();
                        onLoadListener.onStartLoading(++page);
                        return true;
                    } else if (pull > 0) {
                        stopLoading();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * The indicator hears onPullUp(.., 0) as a pull starts, onPullDown(.., 1) when it passes the
     * threshold and onPullUp(.., 2) when it comes back under it.
     */
    private void pullTo(float distance) {
        View view = getLoadView();
        float percent = Math.max(0, distance) / pullThreshold;
        if (pull == 0) {
            overThreshold = false;
            loadIndicator.onPullUp(percent, 0);
        }
        if (overThreshold != percent >= 1) {
            overThreshold = percent >= 1;
            if (overThreshold) {
                loadIndicator.onPullDown(percent, 1);
            } else {
                loadIndicator.onPullUp(percent, 2);
            }
        }
        pull = Math.max(0, distance);
        setViewHeight(view, (int) pull);
    }
}
