/*
 * Draws a copy of the current section's header over the top of a ListView. The list registers
 * itself as its own scroll listener. On each scroll it rebuilds, measures and lays out the header
 * for the first visible row, and works out how far the next visible header pushes it up.
 * dispatchDraw then paints it after the rows, so it sits on top.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A sectioned list that keeps the header of the section at the top pinned while its rows scroll
 * under it; the next header pushes it up and out.
 */
public class XPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Rows are section headers and items; the list asks which is which.
     */
    public interface PinnedSectionedHeaderAdapter extends ListAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);
    }

    private OnScrollListener scrollListener;
    private View pinnedHeader;
    private int pinnedOffset;

    public XPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super directly because this class's own setOnScrollListener only stores the
        // caller's listener, so the list stays registered as its own listener.
        super.setOnScrollListener(this);
    }

    /**
     * The caller's listener is called after the pinned header has been placed.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not replace the internal listener; the caller's listener gets each callback
        // forwarded to it.
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof PinnedSectionedHeaderAdapter && visibleItemCount > 0 && adapter.getCount() > 0) {
            PinnedSectionedHeaderAdapter sections = (PinnedSectionedHeaderAdapter) adapter;
            // Passing the previous header as convertView lets the adapter reuse it instead of
            // building a new one on every scroll step.
            pinnedHeader = sections.getSectionHeaderView(sections.getSectionForPosition(firstVisibleItem), pinnedHeader, this);
            // The width is the list's inner width exactly; the height is unconstrained, so the
            // header takes its natural height.
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            pinnedOffset = 0;
            for (int i = 1; i < visibleItemCount; i++) {
                if (sections.isSectionHeader(firstVisibleItem + i)) {
                    // Only the first later header in view counts. With a 40 px header and a next
                    // header whose top is 30 px below the padding, the offset is -10, and the
                    // pinned header is drawn 10 px higher. A gap of 40 px or more gives 0.
                    pinnedOffset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - pinnedHeader.getMeasuredHeight());
                    break;
                }
            }
        } else {
            // Without a sectioned adapter or visible rows there is nothing to pin, and
            // dispatchDraw skips the header.
            pinnedHeader = null;
        }
        invalidate();
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the header paints over them.
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            int saved = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
