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

/**
 * Drives a loading row made of an arrow image and a status text, reacting to pull progress and to
 * load start and stop. The pull callbacks set the arrow direction and text per state, startLoading
 * swaps in a spinner image and spins it, and stopLoading cancels the spin. Arrow flips and the
 * spin share one animator field, so starting either cancels whichever is running.
 * createLoadingView must run before any other call, since it binds the image and text views the
 * callbacks write to.
 */
public class ClassicIndicator extends LoadIndicator {
    /**
     * Milliseconds for one arrow flip; loadingDuration is the time for each full spin.
     */
    private int arrowDuration = 200;
    private ValueAnimator animator;
    private int loadingDuration = 1000;
    private ImageView arrowImage;
    private TextView statusText;

    private View headerView;
    private View noMoreView;

    @Override
    public boolean onPullUp(float percent, int state) {
        // State 0 sets the arrow at once to -180 degrees with the swipe-to-load text, and state 2
        // animates it there from its current angle. Other states change nothing, and true is
        // returned in every case.
        if (state == 0) {
            this.arrowImage.setImageResource(R.mipmap.ic_arrow_down);
            this.arrowImage.setRotation(-180.0f);
            this.statusText.setText(R.string.classic_footer_view_swipe_to_load_more);
        } else if (state == 2) {
            rotateArrow(-180.0f);
            statusText.setText(R.string.classic_footer_view_swipe_to_load_more);
        }
        return true;
    }

    @Override
    public boolean onPullDown(float percent, int state) {
        // State 0 snaps the arrow to 0 degrees and state 1 animates it back there, both with the
        // release text.
        if (state == 0) {
            this.arrowImage.setImageResource(R.mipmap.ic_arrow_down);
            this.arrowImage.setRotation(0.0f);
            this.statusText.setText(R.string.classic_header_view_release_to_refresh);
        } else if (state == 1) {
            rotateArrow(0.0f);
            this.statusText.setText(R.string.classic_header_view_release_to_refresh);
        }
        return true;
    }

    @Override
    public void startLoading() {
        this.arrowImage.setImageResource(R.mipmap.ic_loading);
        startLoadingAnimation();
        this.statusText.setText(R.string.classic_footer_view_loading_more);
    }

    @Override
    public void stopLoading() {
        // Cancelling leaves the image at whatever angle it reached with the spinner image still
        // set; a later pull with state 0 restores the arrow image and angle.
        if (this.animator != null) {
            this.animator.cancel();
        }
    }

    @Override
    public View createLoadingView(Context context, RecyclerView autoLoadRecyclerView) {
        // Inflated once and cached, so arrowImage and statusText stay bound to this first view.
        if (this.headerView == null) {
            this.headerView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, autoLoadRecyclerView, false);
            this.arrowImage = (ImageView) this.headerView.findViewById(R.id.iv);
            this.statusText = (TextView) this.headerView.findViewById(R.id.tv);
        }
        return this.headerView;
    }

    @Override
    public View createNoMoreView(Context context, RecyclerView autoLoadRecyclerView) {
        if (this.noMoreView == null) {
            this.noMoreView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, autoLoadRecyclerView, false);
            // Only the text is shown, set to the no-more string.
            this.noMoreView.findViewById(R.id.iv).setVisibility(View.GONE);
            ((TextView) this.noMoreView.findViewById(R.id.tv)).setText(R.string.classic_header_load_none);
        }
        return this.noMoreView;
    }

    private void rotateArrow(float rotation) {
        if (this.animator != null) {
            this.animator.cancel();
        }
        // The flip starts from the current rotation, so reversing mid-flip continues from where
        // the arrow is instead of jumping.
        this.animator = ObjectAnimator.ofFloat(new float[]{this.arrowImage.getRotation(), rotation}).setDuration(this.arrowDuration);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ClassicIndicator.this.arrowImage.setRotation((Float) animation.getAnimatedValue());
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
                ClassicIndicator.this.arrowImage.setRotation((Float) animation.getAnimatedValue());
            }
        });
        // It runs until stopLoading or another rotateArrow cancels it.
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.start();
    }
}
