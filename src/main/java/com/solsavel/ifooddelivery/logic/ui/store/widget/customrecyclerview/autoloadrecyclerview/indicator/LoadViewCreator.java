/*
 * Sets the contract for the two footer views of an auto-loading list: one shown while loading and
 * one shown when nothing more remains.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.indicator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class LoadViewCreator {
    public abstract View createLoadingView(Context context, RecyclerView recyclerView);

    public abstract View createNoMoreView(Context context, RecyclerView recyclerView);
}
