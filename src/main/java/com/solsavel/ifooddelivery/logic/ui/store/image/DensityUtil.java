package com.solsavel.ifooddelivery.logic.ui.store.image;

import android.content.Context;

/**
 * dp to pixels for the device's screen density, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        return dpToPxFloat(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPxFloat(context, dp);
    }

    /**
     * Rounds half up, so 0.5dp at density 1 still gives 1 pixel.
     */
    public static int dpToPxFloat(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
