/*
 * Base click listener that drops any click arriving within 800 ms of the last accepted one and
 * forwards the rest to onThrottledClick, which subclasses override.
 */
package com.solsavel.ifooddelivery.logic.ui.store.listener;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener{
    private static final int DEBOUNCE_INTERVAL = 800;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long now = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict, and only accepted clicks move lastClickTime. With an accepted
        // click at 1000, clicks at 1700 and 1800 are dropped and one at 1801 runs.
        if (now - lastClickTime > DEBOUNCE_INTERVAL) {
            lastClickTime = now;
            onThrottledClick(view);
        }
    }

    protected void onThrottledClick(View view) {
        // click event, should override
    }

}
