/*
 * Drives a pull-to-refresh header made of an arrow image and a status text. Pull callbacks set the
 * arrow angle and text by state, startRefreshing swaps in a spinner image and spins it, and
 * stopRefreshing cancels the spin. Arrow flips and the spin share one animator, so starting one
 * cancels the other. createRefreshView must be called first because it binds the views the other
 * methods update; it inflates a new header on every call and rebinds to it.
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

public class ClassicRefreshHeader extends RefreshIndicator {
    private int arrowDuration = 200;
    private ValueAnimator animator;
    private int loadingDuration = 1000;
    private ImageView arrowImage;
    private TextView statusText;
    /**
     * The view most recently returned by createRefreshView.
     */
    private View headerView2;

    @Override
    public boolean onPullUp(float percent, int state) {
        // State 0 snaps the arrow to -180 degrees and state 1 animates it there; both show the
        // release-to-refresh text.
        if (state == 0) {
            this.arrowImage.setImageResource(R.mipmap.ic_arrow_down);
            this.arrowImage.setRotation(-180.0f);
            this.statusText.setText(R.string.classic_header_view_release_to_refresh);
        } else if (state == 1) {
            rotateArrow(-180.0f);
            this.statusText.setText(R.string.classic_header_view_release_to_refresh);
        }
        return true;
    }

    @Override
    public boolean onPullDown(float percent, int state) {
        // State 0 snaps the arrow to 0 degrees and state 2 animates it there, both with the
        // swipe-to-refresh text; other states leave the views as they are.
        if (state == 0) {
            this.arrowImage.setImageResource(R.mipmap.ic_arrow_down);
            this.arrowImage.setRotation(0.0f);
            this.statusText.setText(R.string.classic_header_view_swipe_to_refresh);
        } else if (state == 2) {
            rotateArrow(0.0f);
            this.statusText.setText(R.string.classic_header_view_swipe_to_refresh);
        }
        return true;
    }

    @Override
    public void startRefreshing() {
        // The arrow image is replaced by the spinner; a later pull with state 0 puts the arrow
        // image back.
        this.arrowImage.setImageResource(R.mipmap.ic_loading);
        startLoadingAnimation();
        this.statusText.setText(R.string.classic_footer_view_loading_more);
    }

    @Override
    public void stopRefreshing() {
        // Cancelling stops the spin at its current angle and keeps the spinner image.
        if (this.animator != null) {
            this.animator.cancel();
        }
    }

    @Override
    public View createRefreshView(Context context, RecyclerView swipeToRefreshLayout) {
        // Each call replaces the bound views, so callbacks update only the most recently created
        // header.
        this.headerView2 = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, swipeToRefreshLayout, false);
        this.arrowImage = (ImageView) this.headerView2.findViewById(R.id.iv);
        this.statusText = (TextView) this.headerView2.findViewById(R.id.tv);
        return this.headerView2;
    }

    private void rotateArrow(float rotation) {
        if (this.animator != null) {
            this.animator.cancel();
        }
        // Starting from the current rotation keeps a reversed flip continuous.
        this.animator = ObjectAnimator.ofFloat(new float[]{this.arrowImage.getRotation(), rotation}).setDuration(this.arrowDuration);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ClassicRefreshHeader.this.arrowImage.setRotation((Float) animation.getAnimatedValue());
            }
        });
        this.animator.start();
    }

    private void startLoadingAnimation() {
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.animator = ObjectAnimator.ofFloat(new float[]{0.0f, 360.0f}).setDuration(this.loadingDuration);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ClassicRefreshHeader.this.arrowImage.setRotation((Float) animation.getAnimatedValue());
            }
        });
        // It spins until stopRefreshing or the next flip cancels it.
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.start();
    }
}
