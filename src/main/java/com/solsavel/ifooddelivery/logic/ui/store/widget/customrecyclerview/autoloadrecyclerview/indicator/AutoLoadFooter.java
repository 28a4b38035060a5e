/*
 * Supplies the footer views shown at the end of an auto-loading list: a loading row whose image
 * spins continuously and a no-more row showing a fixed message. Both views are inflated once from
 * the same layout and cached, so repeated calls return the same instances. The spin is a repeating
 * ValueAnimator that rotates progressImage. It is restarted whenever the loading view is attached
 * to a window and cancelled on detach, so an off-screen footer does not keep animating.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.indicator;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavel.ifooddelivery.R;

public class AutoLoadFooter extends LoadViewCreator {

    /**
     * Cached loading view, inflated on the first request and returned on every later one.
     */
    protected View loadingView;

    /**
     * Cached no-more view, built from the same layout with the image hidden.
     */
    protected View noMoreView;

    protected ValueAnimator rotateAnimator;
    /**
     * Milliseconds per full turn of the spinner.
     */
    private int rotateDuration = 1000;
    protected ImageView progressImage;

    @Override
    public View createLoadingView(Context context, RecyclerView autoLoadRecyclerView) {
        if (this.loadingView == null) {
            this.loadingView = LayoutInflater.from(context).inflate(R.layout.layout_auto_load_footer, autoLoadRecyclerView, false);
            this.progressImage = (ImageView) this.loadingView.findViewById(R.id.footer_img);
            // The spinner starts right after inflation and repeats while the view is attached; it
            // is stopped on detach and started again on attach.
            startRotateAnimation();
            this.loadingView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    startRotateAnimation();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (AutoLoadFooter.this.rotateAnimator != null) {
                        AutoLoadFooter.this.rotateAnimator.cancel();
                    }
                }
            });
        }
        return this.loadingView;
    }

    @Override
    public View createNoMoreView(Context context, RecyclerView autoLoadRecyclerView) {
        if (this.noMoreView == null) {
            this.noMoreView = LayoutInflater.from(context).inflate(R.layout.layout_auto_load_footer, autoLoadRecyclerView, false);
            // The image is hidden, so only the no-more text shows.
            this.noMoreView.findViewById(R.id.footer_img).setVisibility(View.GONE);
            ((TextView) this.noMoreView.findViewById(R.id.footer_txt)).setText(R.string.classic_header_load_none);
        }
        return this.noMoreView;
    }

    private void startRotateAnimation() {
        // Cancelling the previous animator first keeps repeated attach events from stacking
        // several spins on the same image.
        if (this.rotateAnimator != null) {
            this.rotateAnimator.cancel();
        }
        // ofFloat without a target only produces values; the update listener below applies each
        // value as the image's rotation.
        this.rotateAnimator = ObjectAnimator.ofFloat(new float[]{0.0f, 360.0f}).setDuration(this.rotateDuration);
        this.rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AutoLoadFooter.this.progressImage.setRotation((Float) animation.getAnimatedValue());
            }
        });
        // Each turn runs 0 to 360 degrees at a steady speed.
        this.rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.rotateAnimator.setInterpolator(new LinearInterpolator());
        this.rotateAnimator.start();
    }
}
