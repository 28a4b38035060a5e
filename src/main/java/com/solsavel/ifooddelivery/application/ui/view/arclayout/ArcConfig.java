/*
 * Turns the ArcLayout attributes of one view into fixed values, read once in the constructor, so
 * later style changes have no effect on an existing config. Only elevation can change afterwards,
 * through its setter.
 */
package com.solsavel.ifooddelivery.application.ui.view.arclayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.solsavel.ifooddelivery.R;

/**
 * ArcLayout's settings from its attributes: arc height, which edge is arced (0 bottom, 1 top,
 * 2 left, 3 right) and whether the arc cuts into the content.
 */
public class ArcConfig {
    private final float arcHeight;
    private final int arcPosition;
    private final boolean cropInside;
    /**
     * Not read from the attributes; it stays 0 until setElevation is called.
     */
    private float elevation;

    public ArcConfig(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout);
        // Without the attribute the height falls back to 10dp in pixels, for example 30px on a
        // screen of density 3.
        arcHeight = a.getDimension(R.styleable.ArcLayout_arc_height, 10 * context.getResources().getDisplayMetrics().density);
        arcPosition = a.getInt(R.styleable.ArcLayout_arc_position, 0);
        // Crop direction value 0 means crop inside; any other value gives false.
        cropInside = a.getInt(R.styleable.ArcLayout_arc_cropDirection, 0) == 0;
        // Recycled after the last read, because a TypedArray must not be used once it goes back to
        // the pool.
        a.recycle();
    }

    public float getArcHeight() {
        return arcHeight;
    }

    public int getArcPosition() {
        return arcPosition;
    }

    public boolean isCropInside() {
        return cropInside;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }
}
