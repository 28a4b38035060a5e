package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list that DividerDrawer asks for its load rows; it shows none.
 */
public class PullToLoadRecyclerView extends PullToRefreshRecyclerView {

    public PullToLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
