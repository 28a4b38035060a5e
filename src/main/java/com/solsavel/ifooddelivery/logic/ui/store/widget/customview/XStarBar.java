/*
 * Draws five gray star outlines, then overlays an orange fill on each star, clipped to that star's
 * share of the mark. Each star is one view height wide, followed by a gap of a quarter height.
 * onMeasure, onDraw and onTouchEvent all use that same step. A touch goes through setStarMark, so
 * it is clamped and redrawn like a mark set in code.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solsavel.ifooddelivery.logic.ui.store.image.DensityUtil;

/**
 * Five rating stars, filled up to the mark: 3.5 shows three full stars and half of the fourth.
 * Star size is the view's height (14dp when wrap_content).
 */
public class XStarBar extends View {
    private static final int STARS = 5;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starMark;
    private boolean integerMark;

    public XStarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.LTGRAY);
        fullPaint.setColor(Color.rgb(255, 180, 0));
    }

    /**
     * Clamped to 0..5.
     */
    public void setStarMark(float mark) {
        starMark = Math.max(0, Math.min(STARS, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    /**
     * Marks set by touch are rounded up to whole stars.
     */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    /**
     * When clickable, a touch sets the mark where it lands.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        // Divides by one star plus its gap. With height 40 the step is 50, so x = 175 gives 3.5,
        // or 4 when integerMark is set.
        float mark = event.getX() / (getHeight() + getHeight() / 4);
        setStarMark(integerMark ? (float) Math.ceil(mark) : mark);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : DensityUtil.dpToPx(getContext(), 14);
        // Width fits five stars and four gaps: for size 40 that is 200 + 40 = 240 px, before
        // resolveSize applies the parent's limit.
        setMeasuredDimension(resolveSize(size * STARS + size / 4 * (STARS - 1), widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        star.reset();
        float r = h / 2f;
        for (int i = 0; i < 10; i++) {
            // Ten points alternate between outer and inner at 36° steps, starting straight up at
            // -90°. Inner points sit at 0.4 of the radius, and all points are centered on (r, r).
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        float step = size + (int) size / 4;
        for (int i = 0; i < STARS; i++) {
            int saved = canvas.save();
            canvas.translate(i * step, 0);
            canvas.drawPath(star, emptyPaint);
            // Fill is starMark minus the star's index, capped at 1. A mark of 3.5 gives 1 for
            // stars 0–2, 0.5 for star 3, and a negative value that skips star 4.
            float fill = Math.min(1, starMark - i);
            if (fill > 0) {
                canvas.clipRect(0, 0, size * fill, size);
                canvas.drawPath(star, fullPaint);
            }
            // Restoring undoes this star's translate and clip, so the next star starts from the
            // untouched canvas.
            canvas.restoreToCount(saved);
        }
    }
}
