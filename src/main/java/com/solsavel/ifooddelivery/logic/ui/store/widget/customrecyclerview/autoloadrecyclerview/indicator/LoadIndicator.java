/*
 * Sets the contract for a load indicator: it builds the loading view, reacts to pull progress and
 * state, and starts or stops its loading animation; the no-more view is optional and null by
 * default.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.indicator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class LoadIndicator {
    public abstract boolean onPullUp(float percent, int state);

    public abstract boolean onPullDown(float percent, int state);

    public abstract View createLoadingView(Context context, RecyclerView recyclerView);

    public View createNoMoreView(Context context, RecyclerView recyclerView) {
        return null;
    }

    public abstract void startLoading();

    public abstract void stopLoading();
}
