/*
 * Adds timed auto-advance and adjustable page-turn speed to ViewPager. A self-reposting Runnable
 * moves one page forward. Touches, detach and stopAutoScroll remove it, while a touch release or
 * reattach reposts it if auto-scroll is on. The speed comes from a Scroller set into ViewPager's
 * private field by reflection.
 */
package com.solsavel.ifooddelivery.application.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page every mInterval ms once startAutoScroll is called; a touch
 * pauses it. Page turns last mScroller's mDuration times the usual time.
 */
public class CustomViewPager extends ViewPager {
    public final CustomScroller mScroller;
    private int mInterval = 3000;
    private boolean autoScroll;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // The pager turns only with two or more pages but reposts either way, so paging
            // resumes once pages are added.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // On the last page the index passes the end. ViewPager clamps it, so the pager
                // stays put rather than wrapping.
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, mInterval);
        }
    };

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new CustomScroller(context);
        try {
            // If the reflection fails, the error is printed and the pager keeps its own scroller,
            // so setMDuration then has no effect.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public void setMInterval(int interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated starts from queuing several runnables.
        removeCallbacks(next);
        postDelayed(next, mInterval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(next);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            removeCallbacks(next);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Each touch cancels the pending turn, and lifting the finger restarts a full
                // interval.
                postDelayed(next, mInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    public static class CustomScroller extends Scroller {
        /**
         * A factor, not a time: 1 keeps ViewPager's durations, and 3 turns a 200 ms scroll into
         * 600 ms.
         */
        private int mDuration = 1;

        CustomScroller(Context context) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    // A quintic ease-out that starts fast and ends slow, mapping 0 to 0 and 1 to
                    // 1.
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        public void setMDuration(int factor) {
            mDuration = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, duration * mDuration);
        }
    }
}
