/*
 * Decorates a RecyclerView with dividers by holding a drawable with its height and width and
 * handing drawing and offsets to a DividerDrawer. If no drawer is passed in, the first onDraw or
 * getItemOffsets call picks one from the layout manager and keeps it for every later call. Sizes
 * come either from the caller or from the drawable's intrinsic size, with 1dp used when that size
 * is zero or negative.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.solsavel.ifooddelivery.logic.ui.store.image.DensityUtil;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private Drawable divider;
    /**
     * Strategy used for all drawing and offsets; null until it is supplied or chosen on first use.
     */
    private DividerDrawer drawer;
    private int dividerHeight;
    private int dividerWidth;

    public ListDividerDecoration(Context context, int dividerRes) {
        this.context = context;
        this.divider = loadDivider(dividerRes);
        // A drawable without an intrinsic size, such as a ColorDrawable, reports -1, so 1dp is
        // used instead.
        this.dividerHeight = divider.getIntrinsicHeight() <= 0 ? DensityUtil.dpToPx(context, 1) : divider.getIntrinsicHeight();
        this.dividerWidth = divider.getIntrinsicWidth() <= 0 ? DensityUtil.dpToPx(context, 1) : divider.getIntrinsicWidth();
    }

    public ListDividerDecoration(Context context, int dividerRes, DividerDrawer drawer) {
        this.context = context;
        this.divider = loadDivider(dividerRes);
        this.dividerHeight = divider.getIntrinsicHeight() <= 0 ? DensityUtil.dpToPx(context, 1) : divider.getIntrinsicHeight();
        this.dividerWidth = divider.getIntrinsicWidth() <= 0 ? DensityUtil.dpToPx(context, 1) : divider.getIntrinsicWidth();
        this.drawer = drawer;
    }

    public ListDividerDecoration(Context context, Drawable divider, DividerDrawer drawer) {
        this.context = context;
        this.divider = divider;
        this.dividerHeight = divider.getIntrinsicHeight() <= 0 ? DensityUtil.dpToPx(context, 1) : divider.getIntrinsicHeight();
        this.dividerWidth = divider.getIntrinsicWidth() <= 0 ? DensityUtil.dpToPx(context, 1) : divider.getIntrinsicWidth();
        this.drawer = drawer;
    }

    /**
     * The caller's height and width are used as given, even zero, and no drawer is set, so one is
     * picked on first use.
     */
    public ListDividerDecoration(Context context, int dividerRes, int dividerHeight, int dividerWidth) {
        this.context = context;
        this.divider = loadDivider(dividerRes);
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
    }

    public ListDividerDecoration(Context context, int dividerRes, int dividerHeight, int dividerWidth, DividerDrawer drawer) {
        this.context = context;
        this.divider = loadDivider(dividerRes);
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
        this.drawer = drawer;
    }

    public ListDividerDecoration(Context context, Drawable divider, int dividerHeight, int dividerWidth) {
        this.context = context;
        this.divider = divider;
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
    }

    public ListDividerDecoration(Context context, Drawable divider, int dividerHeight, int dividerWidth, DividerDrawer drawer) {
        this.context = context;
        this.divider = divider;
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
        this.drawer = drawer;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Once a drawer exists it is reused, so switching the layout manager later keeps the
        // earlier strategy.
        if (this.drawer != null) {
            this.drawer.drawDividers(c, parent, this.divider, this.dividerHeight, this.dividerWidth);
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Order matters: GridLayoutManager extends LinearLayoutManager, so testing the linear type
        // first would give grids the list drawer.
        if (layoutManager instanceof GridLayoutManager) {
            this.drawer = new GridDividerDrawer();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            this.drawer = new StaggeredItemDecoration();
        } else if (layoutManager instanceof LinearLayoutManager) {
            this.drawer = new LinearItemDecoration();
        }
        // With any other layout manager no drawer is set, nothing is drawn, and the choice is
        // tried again on the next pass.
        if (this.drawer != null) {
            this.drawer.drawDividers(c, parent, this.divider, this.dividerHeight, this.dividerWidth);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.drawer != null) {
            this.drawer.applyOffsets(outRect, view, parent, this.dividerHeight, this.dividerWidth);
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Same selection as in onDraw; whichever of the two runs first fixes the drawer for both.
        if (layoutManager instanceof GridLayoutManager) {
            this.drawer = new GridDividerDrawer();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            this.drawer = new StaggeredItemDecoration();
        } else if (layoutManager instanceof LinearLayoutManager) {
            this.drawer = new LinearItemDecoration();
        }
        if (this.drawer != null) {
            this.drawer.applyOffsets(outRect, view, parent, this.dividerHeight, this.dividerWidth);
        }
    }

    /**
     * Uses the theme-less Resources.getDrawable(int) overload; an unknown id throws
     * Resources.NotFoundException.
     */
    private Drawable loadDivider(int dividerRes) {
        return this.context.getResources().getDrawable(dividerRes);
    }
}
