package com.solsavel.ifooddelivery.logic.ui.store.widget.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.solsavel.ifooddelivery.R;

/**
 * A dot that flies in an arc from the start point to the end point (window coordinates), then
 * removes itself and makes the target view bounce. Add it to the window's decor view first.
 */
public class XHolderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Point start;
    private Point end;
    private float x;
    private float y;

    public XHolderView(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    public void setStartPosition(Point start) {
        this.start = start;
        x = start.x + radius;
        y = start.y + radius;
    }

    public void setEndPosition(Point end) {
        this.end = end;
    }

    /**
     * The arc is a quadratic curve whose control point lies above the start, at the end's x.
     */
    public void flyToView(final View target) {
        final float cx = end.x;
        final float cy = Math.min(start.y, end.y) - 200;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            float u = 1 - t;
            x = u * u * start.x + 2 * u * t * cx + t * t * end.x + radius;
            y = u * u * start.y + 2 * u * t * cy + t * t * end.y + radius;
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(XHolderView.this);
                }
                target.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100)
                        .withEndAction(() -> target.animate().scaleX(1f).scaleY(1f).setDuration(100));
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (start != null) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
