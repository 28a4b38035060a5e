package com.solsavel.ifooddelivery.logic.ui.store.widget.customlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that grows with its rows up to a set height and scrolls beyond it.
 */
public class XMaxListView extends ListView {
    private int maxHeight;

    public XMaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cap in pixels; 0 (the default) measures like a plain ListView.
     */
    public void setListViewHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
