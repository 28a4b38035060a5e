/*
 * Scales a bitmap to exact pixel dimensions with filtering, ignoring aspect ratio.
 */
package com.selbelix.taifung.util;

import android.graphics.Bitmap;

public class BitmapUtil {
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
