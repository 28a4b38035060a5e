/*
 * Sets the contract for a pull-to-refresh header: it creates the refresh view, reacts to pull
 * progress and state, and starts or stops its refreshing animation.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.indicator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RefreshIndicator {
    protected View headerView;

    public abstract boolean onPullUp(float percent, int state);

    public abstract boolean onPullDown(float percent, int state);

    public abstract View createRefreshView(Context context, RecyclerView recyclerView);

    public abstract void startRefreshing();

    public abstract void stopRefreshing();
}
