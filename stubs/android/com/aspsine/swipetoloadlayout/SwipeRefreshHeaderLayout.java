// Stand-in for aspsine swipetoloadlayout (not served by any registry here): only the members this app calls.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Header child of SwipeToLoadLayout; the layout calls these as its refresh state changes. */
public class SwipeRefreshHeaderLayout extends FrameLayout {
    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onRefresh() {
    }

    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    public void onComplete() {
    }

    public void onReset() {
    }
}
