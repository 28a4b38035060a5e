/*
 * A StaggeredGridLayoutManager used as a fixed grid. Most constructors turn gap handling off, so
 * the layout manager does not move items around later to close gaps between spans. The optional
 * reverse flag is applied after the base construction.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class GridLayoutManager extends StaggeredGridLayoutManager {

   public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      setGapStrategy(GAP_HANDLING_NONE);
   }

   /**
    * Creates a new StaggeredGridLayoutManager.
    *
    * @param spanCount   Number of spans.
    * @param orientation Layout orientation. Should be {@link #HORIZONTAL} or {@link
    *                    #VERTICAL}
    */
   public GridLayoutManager(int spanCount, int orientation) {
      // Unlike the other constructors, this one sets no gap strategy, so the base class default
      // remains.
      super(spanCount, orientation);
   }

   public GridLayoutManager(int spanCount) {
      // Orientation is fixed to vertical, so the span count sets the number of columns.
      super(spanCount,VERTICAL);
      setGapStrategy(GAP_HANDLING_NONE);
   }
   public GridLayoutManager(int spanCount, int orientation,boolean reverseLayout) {
      super(spanCount,orientation);
      setReverseLayout(reverseLayout);
      setGapStrategy(GAP_HANDLING_NONE);
   }

}
