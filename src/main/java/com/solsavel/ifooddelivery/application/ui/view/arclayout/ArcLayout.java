/*
 * Builds a path over the view with one edge replaced by a quadratic arc, and uses it both as the
 * view's outline and as an overlay drawn across the children. The constructors read an ArcConfig
 * from the attributes and seed its elevation. A changed layout caches the measured size, rebuilds
 * arcPath through buildArcPath and, on API 21 and later for the outward arc, installs an outline
 * provider that reads that shared path. dispatchDraw draws the children into a separate layer and
 * then draws arcPath over them with a MULTIPLY blend. dispatchDraw therefore relies on arcPath,
 * which is first set by a changed layout with a nonzero size.
 */
package com.solsavel.ifooddelivery.application.ui.view.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class ArcLayout extends FrameLayout {
    /**
     * Supplies the arc position, arc height, inward or outward choice and elevation that the path
     * and outline are built from.
     */
    private ArcConfig arcConfig;
    /**
     * These hold the measured size cached by updateOutline, and buildArcPath reads these copies
     * rather than the view's current size.
     */
    private int height = 0;
    private int width = 0;
    private Paint paint;
    /**
     * Stays null until the first changed layout with a positive size; the outline provider and
     * dispatchDraw both read this one instance.
     */
    private Path arcPath;

    public ArcLayout(Context context) {
        super(context);
        this.paint = new Paint();
        this.initAttributes(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.initAttributes(context, attrs);
    }

    /**
     * attrs is null when the code-only constructor is used. The view's current elevation is stored
     * in the config so that updateOutline can reapply it later.
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        this.arcConfig = new ArcConfig(context, attrs);
        this.arcConfig.setElevation(ViewCompat.getElevation(this));
        if (Build.VERSION.SDK_INT < 18) {
            this.setLayerType(1, null);
        }

    }

    /**
     * Position 0 curves the bottom edge, 1 the top, 2 the left and 3 the right, and any other
     * value returns an empty path. The arc depth is getArcHeight in pixels.
     */
    private Path buildArcPath() {
        Path path = new Path();
        float crop = this.arcConfig.getArcHeight();
        switch (this.arcConfig.getArcPosition()) {
            case 0:
                // In the inward case the corners stay on the edge and the control point sits
                // 2*crop inside, so the curve's midpoint lies crop inside. For example, height 400
                // and crop 40 give control y 320 and centre y 360.
                if (this.arcConfig.isCropInside()) {
                    path.moveTo(0.0F, 0.0F);
                    path.lineTo(0.0F, (float) this.height);
                    // width / 2 is integer division, so an odd width such as 301 puts the control
                    // point at x 150.
                    path.quadTo((float) (this.width / 2), (float) this.height - crop * 2.0F, (float) this.width, (float) this.height);
                    path.lineTo((float) this.width, 0.0F);
                    path.close();
                } else {
                    // In the outward case the corners move crop inside and the control point sits
                    // crop beyond the edge, so the middle of the curve touches the edge. With
                    // height 400 and crop 40 the corners are at 360 and the centre at 400.
                    path.moveTo(0.0F, 0.0F);
                    path.lineTo(0.0F, (float) this.height - crop);
                    path.quadTo((float) (this.width / 2), (float) this.height + crop, (float) this.width, (float) this.height - crop);
                    path.lineTo((float) this.width, 0.0F);
                    path.close();
                }
                break;
            // These are the same two shapes mirrored onto the top edge, with y measured from 0.
            case 1:
                if (this.arcConfig.isCropInside()) {
                    path.moveTo(0.0F, (float) this.height);
                    path.lineTo(0.0F, 0.0F);
                    path.quadTo((float) (this.width / 2), crop * 2.0F, (float) this.width, 0.0F);
                    path.lineTo((float) this.width, (float) this.height);
                    path.close();
                } else {
                    path.moveTo(0.0F, crop);
                    path.quadTo((float) (this.width / 2), -crop, (float) this.width, crop);
                    path.lineTo((float) this.width, (float) this.height);
                    path.lineTo(0.0F, (float) this.height);
                    path.close();
                }
                break;
            case 2:
                if (this.arcConfig.isCropInside()) {
                    path.moveTo((float) this.width, 0.0F);
                    path.lineTo(0.0F, 0.0F);
                    path.quadTo(crop * 2.0F, (float) (this.height / 2), 0.0F, (float) this.height);
                    path.lineTo((float) this.width, (float) this.height);
                    path.close();
                } else {
                    path.moveTo((float) this.width, 0.0F);
                    path.lineTo(crop, 0.0F);
                    path.quadTo(-crop, (float) (this.height / 2), crop, (float) this.height);
                    path.lineTo((float) this.width, (float) this.height);
                    path.close();
                }
                break;
            case 3:
                if (this.arcConfig.isCropInside()) {
                    path.moveTo(0.0F, 0.0F);
                    path.lineTo((float) this.width, 0.0F);
                    path.quadTo((float) this.width - crop * 2.0F, (float) (this.height / 2), (float) this.width, (float) this.height);
                    path.lineTo(0.0F, (float) this.height);
                    path.close();
                } else {
                    path.moveTo(0.0F, 0.0F);
                    path.lineTo((float) this.width - crop, 0.0F);
                    path.quadTo((float) this.width + crop, (float) (this.height / 2), (float) this.width - crop, (float) this.height);
                    path.lineTo(0.0F, (float) this.height);
                    path.close();
                }
        }

        return path;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilding only when the bounds change avoids recreating the path and outline provider
        // on every layout pass.
        if (changed) {
            this.updateOutline();
        }

    }

    private void updateOutline() {
        if (this.arcConfig != null) {
            this.height = this.getMeasuredHeight();
            this.width = this.getMeasuredWidth();
            // A zero measured size skips the rebuild and leaves any earlier arcPath in place.
            if (this.width > 0 && this.height > 0) {
                this.arcPath = this.buildArcPath();
                ViewCompat.setElevation(this, this.arcConfig.getElevation());
                // The inward arc makes the path concave, and the outline provider passes the path
                // to setConvexPath, so the provider is installed only for the outward shape.
                if (Build.VERSION.SDK_INT >= 21 && !this.arcConfig.isCropInside()) {
                    ViewCompat.setElevation(this, this.arcConfig.getElevation());
                    this.setOutlineProvider(new ViewOutlineProvider() {
                        @RequiresApi(api = 21)
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setConvexPath(ArcLayout.this.arcPath);
                        }
                    });
                }

            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The separate layer holds only what the children drew, so the path blends with them
        // alone. restoreToCount merges the layer back before the outer restore.
        canvas.save();
        this.paint.setAntiAlias(true);
        this.paint.setColor(-1);
        int saveCount = canvas.saveLayer(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), null, 31);
        super.dispatchDraw(canvas);
        // The path is drawn after the children so that MULTIPLY blends it over their pixels. The
        // xfermode is cleared afterwards because the same Paint is reused on every draw.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        canvas.drawPath(this.arcPath, this.paint);
        canvas.restoreToCount(saveCount);
        this.paint.setXfermode(null);
        canvas.restore();
    }

}
