/*
 * A single-span StaggeredGridLayoutManager that lays items out as a plain list. Every public
 * constructor either fixes the span count at 1 or takes it from XML attributes, and each one
 * disables gap handling. Orientation and reverse layout can be given directly.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class LinearLayoutManager extends StaggeredGridLayoutManager {

   public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
   private LinearLayoutManager(int spanCount, int orientation) {
      // The only constructor that allows a span count other than 1 and leaves the gap strategy
      // unchanged.
      super(spanCount, orientation);
   }

   public LinearLayoutManager() {
      super(1,VERTICAL);
      setGapStrategy(GAP_HANDLING_NONE);
   }

   public LinearLayoutManager(int orientation) {
      super(1,orientation);
      setGapStrategy(GAP_HANDLING_NONE);
   }

   public LinearLayoutManager(int orientation,boolean reverseLayout) {
      super(1,orientation);
      setReverseLayout(reverseLayout);
      setGapStrategy(GAP_HANDLING_NONE);
   }

}
